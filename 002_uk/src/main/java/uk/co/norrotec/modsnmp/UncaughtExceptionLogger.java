package uk.co.norrotec.modsnmp;

/*
 * Logs an uncaught exception and exits, when the application state asks
 * for it.
 */
final class UncaughtExceptionLogger
	implements Thread.UncaughtExceptionHandler {

	private ServerController application;
	UncaughtExceptionLogger(ServerController application, uk.co.norrotec.util.Logger logger){
		this.application = application;
		this.logger = logger;
	}
	private uk.co.norrotec.util.Logger logger;
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Logging and exit with status 1 happen only when exitOnError is set. Otherwise the
		// handler does nothing.
		if (application.state.exitOnError) {
			logger.error("Uncaught exception in thread '" +
					t.getName() + "'", e);
			System.exit(1);
		}
	}
} // UncaughtExceptionLogger
