package com.fenronor.http;

import com.b.a.f_2;

import d.ac;
import d.ad;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * type comes from the subclass's generic superclass. Subclasses must fix T or overwrite type
 * before onResponse runs.
 */
public abstract class JsonCallback<T> implements d.f_2 {
    Type type;

    public JsonCallback() {
        this.type = TypeUtil.getGenericType(getClass());
    }

    @Override
    public void onResponse(d.e_2 call, ac response) throws IOException {
        ResultFlag resultFlag = new ResultFlag();
        // If response.d() is false, onFailure gets a fixed network message and the body is not
        // read.
        if (!response.d()) {
            onFailure(call, new IOException("网络开小差了，请检查网络！"));
        } else {
            resultFlag.success = true;
            ad body = response.h();
            // A missing body is handed on as an empty string.
            String responseBody = body == null ? "" : body.string();
            // An exception from the conversion or from onSuccess itself is reported as a
            // conversion failure.
            try {
                onSuccess(new f_2().a(responseBody, type));
            } catch (Exception e) {
                onFailure(call, new IOException("Json转换失败"));
            }
        }
    }

    public abstract void onSuccess(T t);
}
