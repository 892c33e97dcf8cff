package uk.co.norrotec.util;

/**
 * One message saved by {@link BufferingReporter} or {@link FileLogger}
 */
final class LogEntry {

	/* Fields */

	final LogLevel level;
	final String tag;
	final Throwable throwable;
	final String format;
	final Object[] args;

	LogEntry(LogLevel level, String tag, Throwable throwable, String format, Object[] args) {
		this.level = level;
		this.tag = tag;
		this.throwable = throwable;
		this.format = format;
		this.args = args;
	}
}
