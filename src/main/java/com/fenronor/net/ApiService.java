/*
 * Retrofit interface with one call per HTTP method and result shape. @Url takes the full URL from
 * the caller. GET sends params as a query string, and POST sends them as form-encoded fields. The
 * Gson converter and RxJava adapter make each call an Observable of JsonObject or JsonArray.
 */
package com.fenronor.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
	@GET
	public rx.Observable<JsonObject> getObject(@Url String url, @QueryMap Map<String, String> params);

	@GET
	public rx.Observable<JsonArray> getArray(@Url String url, @QueryMap Map<String, String> params);

	@FormUrlEncoded
	@POST
	public rx.Observable<JsonObject> postObject(@Url String url, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST
	public rx.Observable<JsonArray> postArray(@Url String url, @FieldMap Map<String, String> params);
}
