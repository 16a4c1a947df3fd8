package com.fenronor.data;

import com.fenronor.http.HttpRequest;

/**
 * The {"code":1,"msg":...,"data":{...}} envelope of HttpRequest answers; code 1 is success.
 */
public class JsonObjectInfo<T> implements HttpRequest.ApiResponse {
    private int code;
    private String msg;
    /**
     * Because of erasure, T is unknown at runtime, so data can only be filled when the full
     * generic type is supplied.
     */
    private T data;

    @Override
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }
}
