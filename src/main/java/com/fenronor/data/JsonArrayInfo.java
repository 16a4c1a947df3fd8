/*
 * Generic list envelope whose element type T is fixed by the caller, with code and data exposed
 * through the ApiResponse interface.
 */
package com.fenronor.data;

import com.fenronor.http.HttpRequest;

import java.util.ArrayList;

/**
 * The {"code":1,"msg":...,"data":[...]} envelope of HttpRequest answers; code 1 is success.
 */
public class JsonArrayInfo<T> implements HttpRequest.ApiResponse {
    /**
     * Defaults to 0 when it is never set, which is not the success value 1.
     */
    private int code;
    private String msg;
    private ArrayList<T> data;

    @Override
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public ArrayList<T> getData() {
        return data;
    }
}
