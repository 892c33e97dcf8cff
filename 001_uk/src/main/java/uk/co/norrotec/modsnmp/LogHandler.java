package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Reporter;

/**
 * Passes messages on to the log (the log file) once started; the shutdown hook turns it to the
 * console when the log file is no longer written.
 */
final class LogHandler implements Reporter {
	private volatile Reporter logger;
	private volatile boolean started;

	LogHandler(Reporter logger) {
		this.logger = logger;
	}

	final void setLogger(Reporter logger) {
		this.logger = logger;
	}

	final void start() {
		started = true;
	}

	@Override
	public boolean fatal(String msg, Object... args) {
		return started && logger.fatal(msg, args);
	}

	@Override
	public boolean fatal(Throwable e, String msg, Object... args) {
		return started && logger.fatal(e, msg, args);
	}

	@Override
	public void error(String id, String msg, Object... args) {
		if (started)
			logger.error(id, msg, args);
	}

	@Override
	public void warn(String id, String msg, Object... args) {
		if (started)
			logger.warn(id, msg, args);
	}

	@Override
	public void info(String id, String msg, Object... args) {
		if (started)
			logger.info(id, msg, args);
	}

	@Override
	public void trace(String id, String msg, Object... args) {
		if (started)
			logger.trace(id, msg, args);
	}

	@Override
	public boolean debug(String msg, Object... args) {
		if (started)
			logger.debug(msg, args);
		return true;
	}

	@Override
	public void clear() {
		logger.clear();
	}
}
