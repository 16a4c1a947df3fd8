package com.fenronor.http;

import d.aa;
import d.ab;
import d.x;

public class HttpHelper {

    /**
     * Shared client for builders without their own. UserAgentInterceptor is registered on it.
     */
    private static x client = new x.a_2()
            .a(true)
            .a(new UserAgentInterceptor())
            .a();

    public static aa buildRequest(String url, d.d_2 headers) {
        return buildRequest(url, null, headers);
    }

    public static aa buildRequest(String url, ab requestBody) {
        return buildRequest(url, requestBody, null);
    }

    /**
     * Body and headers are optional. A null value leaves the builder unchanged.
     */
    private static aa buildRequest(String url, ab requestBody, d.d_2 headers) {
        aa.a_2 builder = new aa.a_2().a(url);
        if (requestBody != null) {
            builder = builder.a(requestBody);
        }
        if (headers != null) {
            builder = builder.a(headers);
        }
        return builder.a();
    }

    public static d.e_2 newCall(aa request, x client) {
        if (client == null) {
            return HttpHelper.client.a(request);
        }
        return client.a(request);
    }

}
