/*
 * Runs work on one shared pool of three threads created at class load, and offers a sleep in
 * one-second steps.
 */
package com.fenronor.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtils {

	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	public static void execute(Runnable r) {
		threadPool.execute(r);
	}

	public static Object submitForResult(Callable<?> call) {
		Future<?> future = threadPool.submit(call);
		try {
			// Blocks the caller until the task finishes; any failure, interruption included,
			// returns null, as does a task that returns null.
			return future.get();
		} catch (Exception e) {
		}
		return null;
	}
	
	public static void sleepSeconds(int seconds){
		for (int i=0;i<seconds;i++) {
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}
}
