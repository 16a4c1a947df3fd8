/*
 * Fluent HTTP layer for screens: with(activity) returns a RequestBuilder that collects a URL and
 * string params, then sends either a form POST (execute) or a GET with params in the query
 * (enqueue or executeWithCache). Responses are parsed from JSON into the ResponseCallback's type
 * argument and delivered on the main thread. Each sent builder stays in activeRequests until its
 * call finishes or is cancelled, and a response whose builder has left the set is dropped.
 */
package com.fenronor.http;

import android.app.Activity;

import com.fenronor.data.DataLoader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequest {

    /**
     * Synchronized set; membership tells a response handler whether its builder is still wanted.
     */
    private static final Set<RequestBuilder> activeRequests = Collections.synchronizedSet(new HashSet<RequestBuilder>());

    public static RequestBuilder with(Activity context) {
        return new RequestBuilder(context);
    }

    public static String buildUrl(String url, boolean needLog) {
        return buildUrl(url, needLog, null);
    }

    /**
     * Relative URLs get the server address prefix: with needLog true, base + "/" + url; otherwise
     * base + ROOT_PATH + url. A URL starting with "http", https included, is kept as is. url must
     * be non-null, and when map is non-null HttpUrl.parse must accept it. Example: url "a/b" with
     * map {"id":"3"} gives base + ROOT_PATH + "a/b?id=3".
     */
    public static String buildUrl(String url, boolean needLog, Map<String, String> map) {
        if (!url.startsWith("http")) {
            if (needLog) {
                url = HttpRequest.getBaseUrl() + "/" + url;
            } else {
                url = HttpRequest.getBaseUrl() + DataLoader.ROOT_PATH + url;
            }
        }
        if (map != null) {
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> param : map.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        return url;
    }

    public static String getBaseUrl() {
        return DataLoader.getServerURL();
    }

    public static void cancelForActivity(Activity context) {
        if (context != null) {
            // Matches are copied out while holding the set's lock, which iterating a synchronized
            // set requires, and cancelled afterwards because cancel removes from that same set.
            List<RequestBuilder> builders = new ArrayList<>();
            synchronized (activeRequests) {
                for (RequestBuilder builder : activeRequests) {
                    // Compares by identity; a builder whose Activity was collected yields null and
                    // never matches.
                    if (context == builder.activityRef.get()) {
                        builders.add(builder);
                    }
                }
            }
            for (RequestBuilder builder : builders) {
                cancel(builder);
            }
        }
    }

    /**
     * A builder never sent has a null call, so only its set entry is removed; calling this again
     * removes nothing further.
     */
    public static void cancel(RequestBuilder builder) {
        if (builder.call != null) {
            builder.call.cancel();
        }
        activeRequests.remove(builder);
    }

    public static abstract class ResponseCallback<T> {
        Type type;

        protected ResponseCallback() {
            // Must be created as a subclass with a concrete type argument, such as new
            // ResponseCallback<User>() {}; a raw subclass throws "Missing type parameter.".
            this.type = TypeUtil.getGenericType(getClass());
        }

        public abstract void onSuccess(T t);

        public void onFailure(String errorMsg) {
        }
    }

    public static boolean isSuccess(ApiResponse response) {
        // Success requires code exactly 1 and non-null data; a null response counts as failure.
        return response != null && response.getCode() == 1 && response.getData() != null;
    }

    public interface ApiResponse {

        int getCode();

        Object getData();
    }

    public static class RequestBuilder {
        private OkHttpClient client;
        private String url;
        private Map<String, String> params = new HashMap<>();
        /**
         * Passed to buildUrl as its needLog flag, which picks the prefix without ROOT_PATH.
         */
        private boolean cacheEnabled = false;
        okhttp3.Call call;
        /**
         * Weak so a pending request does not keep its Activity reachable.
         */
        private WeakReference<Activity> activityRef;

        private RequestBuilder(Activity context) {
            this.activityRef = new WeakReference<>(context);
        }

        /**
         * 设置 URL
         */
        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 相对地址直接拼在服务器地址后，不加 ROOT_PATH
         */
        public RequestBuilder enableCache() {
            this.cacheEnabled = true;
            return this;
        }

        /**
         * 设置参数
         */
        public RequestBuilder param(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * 设置参数
         */
        public RequestBuilder params(Map<String, String> paramMap) {
            params.putAll(paramMap);
            return this;
        }

        public RequestBuilder addParam(String key, String value) {
            return param(key, value);
        }

        /**
         * Chain step for a form POST, which execute sends.
         */
        public RequestBuilder post() {
            return this;
        }

        /**
         * Chain step for a GET with the params in the query, which enqueue sends.
         */
        public RequestBuilder get() {
            return this;
        }

        public <T> RequestBuilder execute(final ResponseCallback<T> callback) {
            // Params are not added to this URL; they go into the form body, skipping any entry
            // whose key or value is null.
            String url = buildUrl(RequestBuilder.this.url, cacheEnabled);
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey() != null && param.getValue() != null) {
                    builder.add(param.getKey(), param.getValue());
                }
            }
            Request request = HttpHelper.buildRequest(url, builder.build());
            okhttp3.Call call = HttpHelper.newCall(request, this.client);

            enqueueCall(call, callback);
            return this;
        }

        public <T> RequestBuilder enqueue(final ResponseCallback<T> callback) {
            executeWithCache(null, callback);
            return this;
        }

        /**
         * headers becomes the request's Cache-Control; enqueue passes null.
         */
        public <T> RequestBuilder executeWithCache(okhttp3.CacheControl headers, final ResponseCallback<T> callback) {
            String url = buildUrl(RequestBuilder.this.url, cacheEnabled, params);
            Request request = HttpHelper.buildRequest(url, headers);
            okhttp3.Call call = HttpHelper.newCall(request, this.client);

            enqueueCall(call, callback);
            return this;
        }

        private <T> void enqueueCall(final okhttp3.Call call, final ResponseCallback<T> callback) {
            // Kept so cancel can abort it; a builder sent twice keeps only the latest call.
            this.call = call;
            call.enqueue(new JsonCallback<T>() {
                private ResponseCallback responseCallback = callback;

                @Override
                public void onFailure(final okhttp3.Call call, final IOException e) {
                    // A call cancelled by cancelForActivity ends here too; its screen is gone.
                    if (!call.isCanceled()) {
                        AsyncExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                responseCallback.onFailure(e.getMessage());
                            }
                        });
                    }
                    // Also reached from JsonCallback's onResponse for HTTP and JSON errors, so
                    // those end here too.
                    cancel(RequestBuilder.this);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // Skips parsing when call.isCanceled() is true or the builder is no longer in
                    // activeRequests, for example after cancelForActivity.
                    if (call.isCanceled() || !activeRequests.contains(RequestBuilder.this)) {
                        responseCallback = null;
                    } else {
                        // The anonymous JsonCallback's own type is only the variable T, so the
                        // concrete type captured by the ResponseCallback subclass replaces it
                        // before parsing.
                        this.type = responseCallback.type;
                        super.onResponse(call, response);
                    }
                    // When parsing failed, onFailure has already called cancel, and this second
                    // call removes nothing.
                    cancel(RequestBuilder.this);
                }

                @Override
                public void onSuccess(final T t) {
                    // Parsing runs on OkHttp's callback thread; only the user callback is moved to
                    // the main thread.
                    AsyncExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            responseCallback.onSuccess(t);
                        }
                    });
                }
            });
            activeRequests.add(this);
        }
    }
}
