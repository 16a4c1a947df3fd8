/*
 * Holds a 10-thread pool, a table mapping futures to callbacks, and a Handler on the main looper.
 * When the class is initialized, a background thread waits 100 ms and then makes one pass over the
 * table, handing each finished future's result to its callback and removing that entry. postToMain
 * queues a Runnable for the main thread; sleep wraps Thread.sleep and prints any exception instead
 * of throwing.
 */
package com.fenronor.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsyncExecutor {
    private static ExecutorService executor = Executors.newFixedThreadPool(10);
    private static final Hashtable<Future, FutureCallback> futures = new Hashtable<>();

    static {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AsyncExecutor.sleep(100);
                checkFutures();
            }
        }).start();
    }

    public interface FutureCallback<T> extends ValueCallback<T>, Callable<T> {
    }

    private static void checkFutures() {
        for (Map.Entry<Future, FutureCallback> entry : futures.entrySet()) {
            if (entry.getKey().isDone()) {
                try {
                    entry.getValue().onValue(entry.getKey().get());
                    // The entry is removed only after onValue returns; if get or onValue throws,
                    // it stays in the table.
                    futures.remove(entry.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void postToMain(Runnable r) {
        handler.post(r);
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
