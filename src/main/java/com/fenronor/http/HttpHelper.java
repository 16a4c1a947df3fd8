/*
 * Builds OkHttp requests and calls on one shared client that retries failed connections and sets
 * the User-Agent header through UserAgentInterceptor.
 */
package com.fenronor.http;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

public class HttpHelper {

    private static OkHttpClient client = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor(new UserAgentInterceptor())
            .build();

    public static Request buildRequest(String url, okhttp3.CacheControl headers) {
        return buildRequest(url, null, headers);
    }

    public static Request buildRequest(String url, RequestBody requestBody) {
        return buildRequest(url, requestBody, null);
    }

    private static Request buildRequest(String url, RequestBody requestBody, okhttp3.CacheControl headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (requestBody != null) {
            // A body makes the request a POST; without one OkHttp's builder defaults to GET.
            builder = builder.post(requestBody);
        }
        if (headers != null) {
            builder = builder.cacheControl(headers);
        }
        return builder.build();
    }

    public static okhttp3.Call newCall(Request request, OkHttpClient client) {
        // A null client falls back to the shared static client.
        if (client == null) {
            return HttpHelper.client.newCall(request);
        }
        return client.newCall(request);
    }

}
