package uk.co.norrotec.util;

/**
 * Passes messages of one level to the owner's reporter at a possibly different severity, after
 * reformatting them.
 */
final class LogForwarder {

	/* Fields */

	private LogLevel level;
	private RegexFormatter messages;
	private LogLevel severity;
	private String prefix;
	private LogFilter owner;

	LogForwarder(LogFilter owner, LogLevel level, RegexFormatter messages, LogLevel severity,
			String prefix) {
		this.owner = owner;
		this.level = level;
		this.messages = messages;
		this.severity = severity;
		this.prefix = prefix;
	}

	/** Forward a log message to the reporter.
	 * @param messageLevel
	 *            message level
	 * @param code
	 *            name passed to the reporter, replaced by the prefix if one is set
	 * @param message
	 *            log message to be formatted
	 * @param e
	 *            throwable to report, or null
	 * @return true if dispatched, false if ignored */
	final boolean log(LogLevel messageLevel, String code, String message, Throwable e) {
		if (messageLevel != level)
			return false;
		message = messages.format(message);
		// A null from the formatter means the message is dropped and false is returned.
		if (message == null)
			return false;
		if (prefix != null)
			code = prefix;
		switch (severity) {
		// FATAL returns the reporter's own result and does not pass the code.
		case FATAL:
			if (e == null)
				return owner.reporter.fatal(message);
			return owner.reporter.fatal(e, message);
		case ERROR:
			owner.reporter.error(code, message);
			break;
		case WARN:
			owner.reporter.warn(code, message);
			break;
		case INFO:
			owner.reporter.info(code, message);
			break;
		case TRACE:
			owner.reporter.trace(code, message);
			break;
		case DEBUG:
			// The call is inside an assert, so it runs only when assertions are enabled. True is
			// returned either way.
			assert owner.reporter.debug(message);
			break;
		}
		return true;
	}
}
