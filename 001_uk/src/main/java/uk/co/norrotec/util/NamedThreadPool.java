package uk.co.norrotec.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose threads are named after the pool, whose tasks report what they throw, and
 * which is shut down when the program exits
 */
public final class NamedThreadPool extends ThreadPoolExecutor {

	/* Fields */

	/** Number of tasks scheduled so far, counted by {@link PoolTask} */
	int taskCount;
	final BlockingQueue queue;
	final Reporter reporter;

	public NamedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
			TimeUnit unit, BlockingQueue workQueue, String name, Reporter reporter) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				new NamedThreadFactory(name, reporter));
		this.queue = workQueue;
		this.reporter = reporter;
		Runtime.getRuntime().addShutdownHook(
				new Thread(new ExecutorShutdownTask(this, reporter, name), name + "-Shutdown"));
	}

	@Override
	public void execute(Runnable command) {
		PoolTask task;
		synchronized (this) {
			task = new PoolTask(this, command, true);
		}
		super.execute(task);
	}
}
