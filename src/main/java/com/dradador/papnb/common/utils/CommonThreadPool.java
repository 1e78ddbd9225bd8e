/*
 * Runs plain tasks and AsyncTasks on one fixed pool of five threads; extra work waits in the
 * pool's unbounded queue.
 */
package com.dradador.papnb.common.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One pool for the app's background work.
 */
public class CommonThreadPool {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		// Only doInBackground runs on the pool; the other AsyncTask callbacks still run on the
		// main thread. It throws if the task was already started.
		return task.executeOnExecutor(EXECUTOR, params);
	}

	public static Future<?> submit(Runnable runnable) {
		return EXECUTOR.submit(runnable);
	}
}
