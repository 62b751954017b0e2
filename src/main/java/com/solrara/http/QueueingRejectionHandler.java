package com.solrara.http;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class QueueingRejectionHandler implements RejectedExecutionHandler {
	final TaskExecutor executor;

	QueueingRejectionHandler(TaskExecutor taskExecutor) {
		executor = taskExecutor;
	}

	/**
	 * Rejected tasks are kept rather than dropped. The queue has no size limit.
	 */
	public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
		executor.pendingTasks.offer(r);
	}
}
