package uk.co.norrotec.modsnmp;

/*
 * Logs an uncaught exception and exits, when the application state asks
 * for it.
 */
final class UncaughtExceptionLogger
	implements Thread.UncaughtExceptionHandler {

	private ServerController controller;
	UncaughtExceptionLogger(ServerController controller, uk.co.norrotec.util.Logger logger){
		this.controller = controller;
		this.logger = logger;
	}
	private uk.co.norrotec.util.Logger logger;
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Logging and exit with status 1 happen only when exitOnError is set. Otherwise the
		// handler does nothing.
		if (controller.state.exitOnError) {
			logger.error("Uncaught exception in thread '" +
					t.getName() + "'", e);
			System.exit(1);
		}
	}
} // UncaughtExceptionLogger
