package com.fenronor.net;

import android.util.Log;

import com.fenronor.data.DataLoader;

import d.aa;
import d.ac;
import d.u;

import java.io.IOException;

/**
 * Retries a request that threw, rewriting its URL to DataLoader.switchServer's result each time. A
 * non-null error response is returned as it is.
 */
public class RetryInterceptor implements u {
    private static final String TAG = "intercept";
    int retryCount = 1;
    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();

        ac response = proceedQuietly(chain, request);
        String oldUrl = request.a().toString();
        int tryCount = 0;
        // Retry against the next server while there is no response.
        while (response == null && tryCount <= retryCount) {
            // Each retry switches again, starting from the previous retry's URL.
            oldUrl = DataLoader.switchServer(oldUrl);
            aa retryRequest = request.e().a(oldUrl).a();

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
     * Swallows any exception and returns null, which tells the caller to retry.
     */
    private ac proceedQuietly(u.a_2 chain, aa request) {
        ac response = null;
        try {
            response = chain.a(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
