/*
 * Signed client for the ad server. It is a singleton whose private constructor fills the static
 * api field. getSigned and postSigned then pass the path through unchanged and, for sign types 1
 * and 2, add an "sn" signature computed from the sorted parameters, a secret and a datetime. Any
 * remaining null values become empty strings. getInstance must run before either static call,
 * because only the constructor sets api.
 */
package com.fenronor.net;

import com.google.gson.JsonObject;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignedApiClient {
    private static ApiService api;
    private static Retrofit retrofit;
    public static int SIGN_TYPE_ONE = 1,SIGN_TYPE_TWO = 2,SIGN_TYPE_THREE = 3,SIGN_TYPE_FOUR = 4;
    private static SignedApiClient instance = null;
    public static String APP_ID = "YOUR_APP_ID", APP_NAME = "cheyitao";
    public static String
    SIGN_SECRET = "YOUR_SIGN_SECRET",
    SIGN_KEY = "YOUR_SIGN_KEY";

    public static String
            TYPE_ONE = "1",
            TYPE_TWO = "2",
            TYPE_SEVEN = "7",
            TYPE_EIGHT = "8";
    /**
     * The OkHttpClient actually used is built from a fresh builder whose only addition is the
     * User-Agent interceptor.
     */
    private SignedApiClient(final String userAgent){
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(4L, TimeUnit.SECONDS);
        okBuilder.readTimeout(5L, TimeUnit.SECONDS);
        okBuilder.writeTimeout(10L, TimeUnit.SECONDS);
        okBuilder.retryOnConnectionFailure(true);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any User-Agent already on the request, so every call carries
                // the one given to the first getInstance.
                Request request = original.newBuilder().header("User-Agent", userAgent).build();
                return chain.proceed(request);
            }
        }).build();
        retrofit = new Retrofit.Builder()
                .baseUrl(DataLoader.getOnlyTheADServerURL())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(ApiService.class);
    }
    /**
     * Only the first call's userAgent is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static final SignedApiClient getInstance(String userAgent) {
        if (instance == null) {
            instance = new SignedApiClient(userAgent);
        }
        return instance;
    }

    private static String resolvePath(String path, int type) {
        return path;
    }

    public static rx.Observable<JsonObject> getSigned(int signType, String path, HashMap<String, String> params){
        path = SignedApiClient.resolvePath(path,signType);
        params = SignedApiClient.signParams(params, signType);
        return api.getObject(path,params);
    }

    public static rx.Observable<JsonObject> postSigned(int signType, String path, HashMap<String, String> params){
        path = SignedApiClient.resolvePath(path,signType);
        params = SignedApiClient.signParams(params, signType);
        return api.postObject(path, params);
    }
    /**
     * This method changes the caller's map in place. For types 1 and 2, datetime is removed and
     * not put back. For example, {b=2, a=1, datetime=T} yields sn = md5 of "a=1&b=2" + SIGN_SECRET
     * + "T". If datetime is absent, string concatenation appends "null". Types 3 and 4 get no sn.
     */
    public static HashMap<String, String> signParams(HashMap<String, String> params, int signType) {
        if(signType == SIGN_TYPE_TWO || signType == SIGN_TYPE_ONE) {
            // Sign the key-sorted "key=value&..." string plus secret and datetime
            String data = "", datetime = params.get("datetime");
            params.remove("datetime");
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                    params.entrySet());
            // String.compareTo orders keys by UTF-16 code unit, so uppercase keys sort before
            // lowercase ones, and the same order must be used wherever the signature is checked.
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, String>>() {
                        @Override
                        public int compare(Map.Entry<String, String> o1,
                                           Map.Entry<String, String> o2) {
                            return (o1.getKey()).toString().compareTo(
                                    o2.getKey());
                        }
                    });
            boolean first = true;
            for (Map.Entry<String, String> item : infoIds) {
                String key = item.getKey();
                String val = item.getValue();
                if (first)
                    first = false;
                else
                    data = data + "&";
                // A null value is signed as an empty string, which matches the "" the loop below
                // stores for it.
                data = data + key + "=" + (val == null ? "" : val);
            }
            data = data + SIGN_SECRET;
            params.put("sn",CarloanUtils.md5(data + datetime));
        }
        // Putting a new value on an existing key is not a structural change, so this loop over the
        // same HashMap does not throw ConcurrentModificationException.
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(entry.getValue() == null)
                params.put(entry.getKey(), "");
        }
        return params;
    }
}
