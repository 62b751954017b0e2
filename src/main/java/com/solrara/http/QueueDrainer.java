package com.solrara.http;

class QueueDrainer implements Runnable {
    final TaskExecutor executor;

    QueueDrainer(TaskExecutor taskExecutor) {
        executor = taskExecutor;
    }

    /**
     * Resubmits at most one parked task per run. If the pool is still full, it is rejected again
     * and re-parked at the tail.
     */
    public void run() {
        if (executor.hasPendingTasks()) {
            executor.executor.execute(executor.pendingTasks.poll());
        }
    }
}
