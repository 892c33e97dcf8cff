package uk.co.norrotec.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reporter that passes messages on to another reporter, re-formatting the messages that match a
 * rule and passing the others unchanged
 */
public final class LogFilter implements Reporter {

	/* Fields */

	final Reporter reporter;
	private final List forwarders = new ArrayList();

	public LogFilter(Reporter reporter) {
		this.reporter = reporter;
	}

	/**
	 * Add a rule: messages of the given level that match regex are re-formatted with template (see
	 * {@link RegexFormatter}) and passed on at severity, with prefix (if not null) as their id.
	 */
	public void forward(LogLevel level, String regex, String template, LogLevel severity,
			String prefix) {
		forwarders.add(new LogForwarder(this, level, new RegexFormatter(regex, template),
				severity, prefix));
	}

	/** @return true if a rule took the message */
	private boolean filter(LogLevel level, String id, Throwable e, String msg, Object[] args) {
		if (forwarders.isEmpty())
			return false;
		String message = (args == null || args.length == 0) ? msg : String.format(msg, args);
		for (Object forwarder : forwarders)
			if (((LogForwarder) forwarder).log(level, id, message, e))
				return true;
		return false;
	}

	@Override
	public boolean fatal(String msg, Object... args) {
		if (filter(LogLevel.FATAL, null, null, msg, args))
			return true;
		return reporter.fatal(msg, args);
	}

	@Override
	public boolean fatal(Throwable e, String msg, Object... args) {
		if (filter(LogLevel.FATAL, null, e, msg, args))
			return true;
		return reporter.fatal(e, msg, args);
	}

	@Override
	public void error(String id, String msg, Object... args) {
		if (!filter(LogLevel.ERROR, id, null, msg, args))
			reporter.error(id, msg, args);
	}

	@Override
	public void warn(String id, String msg, Object... args) {
		if (!filter(LogLevel.WARN, id, null, msg, args))
			reporter.warn(id, msg, args);
	}

	@Override
	public void info(String id, String msg, Object... args) {
		if (!filter(LogLevel.INFO, id, null, msg, args))
			reporter.info(id, msg, args);
	}

	@Override
	public void trace(String id, String msg, Object... args) {
		if (!filter(LogLevel.TRACE, id, null, msg, args))
			reporter.trace(id, msg, args);
	}

	@Override
	public boolean debug(String msg, Object... args) {
		if (!filter(LogLevel.DEBUG, null, null, msg, args))
			return reporter.debug(msg, args);
		return true;
	}

	@Override
	public void clear() {
		reporter.clear();
	}
}
