package uk.co.norrotec.util;

/**
 * Creation of named threads whose uncaught exceptions are reported
 */
public final class Threads {

	private Threads() {
	}

	/** @return a new, not yet started thread that reports an uncaught exception as fatal */
	public static Thread create(String name, Reporter reporter, Runnable task) {
		Thread thread = new Thread(task, name);
		thread.setUncaughtExceptionHandler(new FatalExceptionHandler(reporter));
		return thread;
	}
}
