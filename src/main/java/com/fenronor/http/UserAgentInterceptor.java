package com.fenronor.http;

import com.fenronor.application.BaseApplication;

import d.aa;
import d.ac;
import d.u;

import java.io.IOException;

/**
 * Each request passing through is rebuilt with a User-Agent entry taken from
 * BaseApplication.userAgent before it proceeds.
 */
public class UserAgentInterceptor implements u {
    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        return chain.a(request
                .e()
                .b("User-Agent", BaseApplication.userAgent)
                .a());
    }
}
