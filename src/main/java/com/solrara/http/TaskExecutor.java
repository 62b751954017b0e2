/*
 * Runs tasks on a bounded thread pool and parks the overflow instead of dropping it. Rejected
 * tasks go to pendingTasks through QueueingRejectionHandler. A single scheduler thread runs
 * QueueDrainer every 1000 ms, and each run resubmits at most one parked task. A resubmitted task
 * that is rejected again goes back to the tail of pendingTasks.
 */
package com.solrara.http;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
	private static TaskExecutor instance = new TaskExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	private TaskExecutor() {
	}

	final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Field initialisers run in textual order, so this handler exists before the pool below is
	 * built with it.
	 */
	private final RejectedExecutionHandler rejectionHandler = new QueueingRejectionHandler(this);

	private final Runnable drainTask = new QueueDrainer(this);

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * Draining starts as soon as the singleton is constructed, with no initial delay.
	 */
	protected final ScheduledFuture<?> drainFuture = scheduler.scheduleAtFixedRate(drainTask, 0, 1000,
	        TimeUnit.MILLISECONDS);

	/**
	 * Keeps 3 core threads and grows toward 16 only once the 500-slot queue is full; the
	 * keep-alive for extra threads is 5000 seconds.
	 */
	final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 16, 5000L, TimeUnit.SECONDS,
	        new ArrayBlockingQueue<Runnable>(500), new WorkerThreadFactory(), rejectionHandler);

	private static class WorkerThreadFactory implements ThreadFactory {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Imageloader #" + threadCounter.getAndIncrement());
			// Worker threads run at one step above the lowest Java priority.
			t.setPriority(Thread.MIN_PRIORITY + 1);
			return t;
		}
	}

	final boolean hasPendingTasks() {
		return !pendingTasks.isEmpty();
	}

	public void execute(Runnable r) {
		if (r != null) {
			executor.execute(r);
		}
	}
}
