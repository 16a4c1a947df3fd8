/*
 * Rewrites each outgoing request so its User-Agent header is BaseApplication.userAgent, replacing
 * any existing value, before passing it down the chain.
 */
package com.fenronor.http;

import com.fenronor.application.BaseApplication;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request
                .newBuilder()
                .header("User-Agent", BaseApplication.userAgent)
                .build());
    }
}
