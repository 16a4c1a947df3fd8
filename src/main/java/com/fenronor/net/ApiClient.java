/*
 * Static entry point for the app's JSON HTTP calls, built on Retrofit, OkHttp and RxJava. Each
 * call first checks an in-memory cache keyed by the raw url argument. If nothing is cached, it
 * turns a relative path into a full URL on the main or ad server. It then merges the common
 * parameters for the auth mode into the caller's map and hands everything to ApiService, which
 * returns an Observable. RequestBuilder wraps the GET path for merchant-mode calls that want a
 * string result.
 */
package com.fenronor.net;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenronor.application.Car300Application;
import com.fenronor.data.DataLoader;
import com.fenronor.util.CarloanUtils;

import okhttp3.OkHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
	private static ApiService api;
	private static Retrofit retrofit;
	public static int MODE_PLAIN = 1,MODE_SIGNED = 2,MODE_SECURE = 3;
	public static int MODE_APP = 1, MODE_USER = 2, MODE_MERCHANT = 3, MODE_GUEST = 4;
	/**
	 * Holds Observables stored by cacheArray and cacheObject, keyed by the unresolved url string.
	 * A hit returns that Observable directly, so no parameters are filled and no request is made.
	 */
	public static HashMap<String, Object> cache = new HashMap<>();
	static {
		// Built once at class load with a 4s connect, 5s read and 10s write timeout.
		// RetryInterceptor retries failed calls against another server.
		OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
		okBuilder.connectTimeout(4L, TimeUnit.SECONDS);
		okBuilder.readTimeout(5L, TimeUnit.SECONDS);
		okBuilder.writeTimeout(10L, TimeUnit.SECONDS);
		okBuilder.addInterceptor(new RetryInterceptor());
		okBuilder.retryOnConnectionFailure(true);
		okBuilder.retryOnConnectionFailure(true);
		OkHttpClient client = okBuilder.build();

		retrofit = new Retrofit.Builder()
				.baseUrl(DataLoader.getServerURL())
				.client(client)
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		api = retrofit.create(ApiService.class);
	}

	/**
	 * Only urls not starting with "http" get a prefix. For example, with isSecureUrl false, "a/b"
	 * becomes getServerURL() + "/a/b", while true inserts ROOT_PATH instead of "/". Absolute urls
	 * pass through unchanged.
	 */
	private static String resolveUrl(String url, boolean isSecureUrl) {
			if (!url.startsWith("http")) {
				if (isSecureUrl) {
					url = DataLoader.getServerURL() + DataLoader.ROOT_PATH + url;
				} else {
					url = DataLoader.getServerURL() + "/" + url;
				}
			}
		return url;
	}

	/**
	 * Unlike resolveUrl, this always prefixes the ad server URL, even when url already starts with
	 * "http".
	 */
	private static String resolveAdUrl(String url, boolean isSecureUrl) {
		if (isSecureUrl) {
			url = DataLoader.getOnlyTheADServerURL() + DataLoader.ROOT_PATH + url;
		}
		else {
			url = DataLoader.getOnlyTheADServerURL() + "/" + url;
		}
		return url;
	}

	public static rx.Observable<JsonObject> getObject(boolean isSecureUrl, int authMode, String url, Map<String, String> params) {
		if(cache.get(url) != null) {
			return  (rx.Observable<JsonObject>)cache.get(url);
		}
		url = resolveUrl(url, isSecureUrl);
        params = fillParams(params, authMode);
		return api.getObject(url, params);
	}

	public static rx.Observable<JsonArray> getArray(boolean isSecureUrl, int authMode, String url, Map<String, String> params) {
		if(cache.get(url) != null) {
			return  (rx.Observable<JsonArray>)cache.get(url);
		}
		url = resolveUrl(url, isSecureUrl);
        params = fillParams(params, authMode);
		return api.getArray(url, params);
	}

	public static rx.Observable<JsonObject> postObject(boolean isSecureUrl, int authMode, String url, Map<String, String> params) {
		if(cache.get(url) != null) {
			return  (rx.Observable<JsonObject>)cache.get(url);
		}
		url = resolveUrl(url, isSecureUrl);
        params = fillParams(params, authMode);
		return api.postObject(url, params);
	}

	public static rx.Observable<JsonObject> postAdObject(boolean isSecureUrl, int authMode, String url, Map<String, String> params) {
		if(cache.get(url) != null) {
			return  (rx.Observable<JsonObject>)cache.get(url);
		}
		url = resolveAdUrl(url, isSecureUrl);
		params = fillParams(params, authMode);
		return api.postObject(url, params);
	}

	public static rx.Observable<JsonArray> postArray(boolean isSecureUrl, int authMode, String url, Map<String, String> params) {
		if(cache.get(url) != null) {
			return  (rx.Observable<JsonArray>)cache.get(url);
		}
		url = resolveUrl(url, isSecureUrl);
        params = fillParams(params, authMode);
		return api.postArray(url, params);
	}
	
	/**
	 * The stored Observable emits the same JsonArray and completes on every subscription, unless
	 * the subscriber has already unsubscribed.
	 */
	public static void cacheArray(String key,final JsonArray obj) {
		cache.put(key,rx.Observable.create(new rx.Observable.OnSubscribe<JsonArray>() {
			@Override
			public void call(rx.Subscriber<? super JsonArray> sub) {
				if (!sub.isUnsubscribed()) {
					sub.onNext(obj);
					sub.onCompleted();
				}
			}
		}));

	}
	public static void cacheObject(String key,final JsonObject obj) {
		cache.put(key,rx.Observable.create(new rx.Observable.OnSubscribe<JsonObject>() {
			@Override
			public void call(rx.Subscriber<? super JsonObject> sub) {
				if (!sub.isUnsubscribed()) {
					sub.onNext(obj);
					sub.onCompleted();
				}
			}
		}));

	}

	/**
	 * This method changes the caller's map in place and returns that same map, so params must be
	 * non-null. Common values overwrite any caller entries with the same key. Nulls are then
	 * replaced with "", and because put on an existing key is not a structural change, the loop
	 * does not throw ConcurrentModificationException.
	 */
	public static Map<String, String> fillParams(Map<String, String> params, int flag){
		Map<String, String> newParams = buildCommonParams(flag);
        params.putAll(newParams);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                params.put(entry.getKey(), "");
            }
        }
        return params;
	}
	/**
	 * MODE_APP and MODE_MERCHANT add version, platform, channel, device id and, when valid, the
	 * saved username as tel. Merchant mode also adds mch_type even without a context. MODE_USER
	 * adds the version fields and user_id, plus name_key in every case. Any other mode adds
	 * nothing of its own.
	 */
	public static Map<String, String> buildCommonParams(int authMode) {
		Map<String, String> map = new HashMap<>();
		Context context = Car300Application.getInstance();
		if(authMode == MODE_APP || authMode == MODE_MERCHANT) {
			if(context != null) {
				map.put("prd_version","271");
				map.put("version","2.7.1");
				map.put("platform", "android_carloan");
				map.put("app_type", "android_carloan");
				map.put("api_version","2.6.7");
				map.put("app_version", CarloanUtils.getVersionName(context));
				if (!map.containsKey("tel")) {
					String username = context.getSharedPreferences("share", 0).getString("username", "");
					if(CarloanUtils.isValidText(username))
						map.put("tel",username);
				}
				if (!map.containsKey("device_id")) {
					map.put("device_id", CarloanUtils.getDeviceInfoByType(2, context));
				}
				map.put("app_channel", CarloanUtils.getChannelId(context));
			}
			if(authMode == MODE_MERCHANT) {
				map.put("mch_type", "che300_c2c");
			}
		} else if(authMode == MODE_USER) {
			if(context != null) {
				map.put("version", "2.7.1");
				map.put("platform", "android_carloan");
				map.put("app_type", "android_carloan");
		        map.put("api_version","2.6.7");
		        map.put("user_id", DataLoader.getInstance(context).load(context, "userid", ""));
			}
	        map.put("name_key","che300_c2c");
		}

		// Every mode sends location when a context exists, with "0" as the default for both
		// coordinates.
		if(context != null) {
			String locationLongitude = DataLoader.getInstance(context).load(context,"Longitude","0");
			String locationLatitude = DataLoader.getInstance(context).load(context,"Latitude","0");
			map.put("longitude", locationLongitude);
			map.put("latitude", locationLatitude);
		}
		return map;
	}

	public static class RequestBuilder {
		String path;
		Map<String, String> params = new HashMap<>();
		boolean adServer;
		public RequestBuilder(String path) {
			super();
			this.path = path;
		}

		public RequestBuilder addParam(String key, String value) {
			params.put(key, value);
			return this;
		}

		public RequestBuilder setAdServer(boolean adServer) {
			this.adServer = adServer;
			return this;
		}


		/**
		 * Always a GET in merchant mode. The adServer flag is passed as isSecureUrl, so it chooses
		 * between the ROOT_PATH and "/" prefixes, and each JSON object is mapped to its string
		 * form.
		 */
		public rx.Observable<String> execute() {
			return getObject(adServer, ApiClient.MODE_MERCHANT, path, params).map(ToStringFunc.getInstance());
		}
	}

}
