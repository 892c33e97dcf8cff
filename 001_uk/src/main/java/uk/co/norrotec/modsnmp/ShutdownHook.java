/*
 * Shutdown routine for the application backend. It shuts the application down if that has not
 * already begun, stops the service controller if it is still running, and then sends further
 * logging to the console.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.ConsoleLogger;

final class ShutdownHook implements Runnable {
	private static boolean assertionsDisabled = !ModSnmpApplication.class
			.desiredAssertionStatus();

	private ModSnmpApplication backend;

	ShutdownHook(ModSnmpApplication backend) {
		this.backend = backend;
	}

	@Override
	public final void run() {
		// Diagnostic output only when assertions are enabled
		if (!assertionsDisabled) {
			backend.errorHandler.debug("Backend shutdown hook: shuttingDown "
					+ backend.shuttingDown + ", isRunning "
					+ backend.isRunning());
		}
		// The shuttingDown flag skips a second shutdown when one is already under way.
		if (!backend.shuttingDown) {
			backend.errorHandler.info(null, "Shutting down");
			backend.shutdown(true);
		}
		if (backend.isRunning())
			backend.serviceController.stop();
		backend.logHandler.setLogger(ConsoleLogger.getInstance());
	}
}
