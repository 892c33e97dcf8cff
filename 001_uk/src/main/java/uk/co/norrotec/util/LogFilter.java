package uk.co.norrotec.util;

/**
 * Owner of {@link LogForwarder} rules: holds the reporter that the rules pass messages on to
 */
public final class LogFilter {

	/* Fields */

	final Reporter reporter;

	public LogFilter(Reporter reporter) {
		this.reporter = reporter;
	}
}
