package com.fenronor.net;

import com.b.a.i;
import com.b.a.o;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
	@GET
	public f.c_2<o> getObject(@Url String url, @QueryMap Map<String, String> params);

	@GET
	public f.c_2<i> getArray(@Url String url, @QueryMap Map<String, String> params);

	@FormUrlEncoded
	@POST
	public f.c_2<o> postObject(@Url String url, @FieldMap Map<String, String> params);

	@FormUrlEncoded
	@POST
	public f.c_2<i> postArray(@Url String url, @FieldMap Map<String, String> params);
}
