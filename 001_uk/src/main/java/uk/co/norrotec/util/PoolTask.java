/*
 * Wraps a task for NamedThreadPool, numbering it from the pool's shared counter and logging debug
 * traces around its run. Any throwable from the task is caught. Unless the pool is terminating, it
 * either ends the JVM after a fatal report or is logged at debug level.
 */
package uk.co.norrotec.util;

final class PoolTask implements Runnable {

	/* Fields */

	private final Runnable task;
	private final boolean exitOnError;
	private final int taskNumber;
	private NamedThreadPool pool;

	PoolTask(NamedThreadPool pool, Runnable task, boolean exitOnError) {
		this.pool = pool;
		this.task = task;
		this.exitOnError = exitOnError;
		// The pre-increment gives each task the counter's new value, so tasks are numbered in
		// construction order.
		taskNumber = ++pool.taskCount;
		assert pool.reporter.debug("Scheduling task " + taskNumber + ", pool size "
				+ pool.getPoolSize() + ", queue size " + pool.queue.size());
	}

	@Override
	public final void run() {
		try {
			assert pool.reporter.debug("Starting task " + taskNumber + ", thread "
					+ Thread.currentThread().getName() + ", pool size " + pool.getPoolSize()
					+ ", queue size " + pool.queue.size());
			task.run();
		} catch (Throwable t) {
			if (!pool.isTerminating()) {
				if (exitOnError) {
					pool.reporter.fatal(t, "Uncaught exception in thread '%s' task %d", Thread
							.currentThread().getName(), taskNumber);
					System.exit(1);
				} else {
					assert pool.reporter.debug("Uncaught exception in thread '%s' task %d\n"
							+ Exceptions.toStackTrace(t), Thread.currentThread().getName(),
							taskNumber);
				}
			}
		}
		assert pool.reporter.debug("Finished task " + taskNumber);
	}
}
