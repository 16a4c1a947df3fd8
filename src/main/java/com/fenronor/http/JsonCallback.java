/*
 * Base OkHttp callback that reads a successful response body as a string and converts it with Gson
 * to the type taken from the subclass's type argument, reporting HTTP errors and conversion errors
 * through onFailure.
 */
package com.fenronor.http;

import com.google.gson.Gson;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> implements okhttp3.Callback {
    Type type;

    public JsonCallback() {
        this.type = TypeUtil.getGenericType(getClass());
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        ResultFlag resultFlag = new ResultFlag();
        // If response.isSuccessful() is false, onFailure gets a fixed network message and the body is not
        // read.
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("网络开小差了，请检查网络！"));
        } else {
            resultFlag.success = true;
            ResponseBody body = response.body();
            // A null body becomes "", which Gson turns into null, so onSuccess can receive null.
            String responseBody = body == null ? "" : body.string();
            try {
                onSuccess(new Gson().fromJson(responseBody, type));
            } catch (Exception e) {
                // Also catches exceptions thrown from onSuccess, reporting them as conversion
                // failures.
                onFailure(call, new IOException("Json转换失败"));
            }
        }
    }

    public abstract void onSuccess(T t);
}
