/*
 * Receives a single value; AsyncExecutor.FutureCallback extends it to get a future's result.
 */
package com.fenronor.http;

interface ValueCallback<V> {

    void onValue(V value);
}
