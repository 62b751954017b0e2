/*
 * Cancels an AsyncTask, interrupting its worker thread if the task is running.
 */
package com.solrara.util;

import android.os.AsyncTask;

public class TaskUtils {

	// The task callbacks check isCancelled, so a cancelled task shows nothing.
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		task.cancel(true);
	}
}
