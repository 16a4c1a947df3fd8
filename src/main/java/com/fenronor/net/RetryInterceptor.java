/*
 * OkHttp interceptor that retries a request when no response comes back. Each retry asks
 * DataLoader.switchServer for a new URL. Any response at all, including an HTTP error status, ends
 * the retries.
 */
package com.fenronor.net;

import android.util.Log;

import com.fenronor.data.DataLoader;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "intercept";
    int retryCount = 1;
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response response = proceedQuietly(chain, request);
        String oldUrl = request.url().toString();
        // With retryCount 1, the loop runs for tryCount 0 and 1. That makes at most three
        // attempts: the original plus two retries, each on the URL switchServer returns from the
        // previous one. If all three yield null, an IOException is thrown.
        int tryCount = 0;
        // Retry against the next server while there is no response.
        while (response == null && tryCount <= retryCount) {
            oldUrl = DataLoader.switchServer(oldUrl);
            Request retryRequest = request.newBuilder().url(oldUrl).build();

            Log.d(TAG, "Request is not successful - " + tryCount);
            tryCount++;
            response = proceedQuietly(chain, retryRequest);
        }
        // All attempts failed
        if (response == null)
            throw new IOException();
        else
            return response;
    }
    /**
     * Turns any exception from chain.proceed into a null result, which is what drives the retry
     * loop.
     */
    private Response proceedQuietly(Interceptor.Chain chain, Request request) {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
