package uk.co.norrotec.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reporter that appends messages to a log file. The log level held by a {@link SelectionHolder}
 * selects which messages are written; at {@link LogLevel#NONE} the file is closed.
 */
public final class FileLogger implements Reporter {

	/* Fields */

	/** Guards writer, entries and linePrefix */
	final Object lock = new Object();
	PrintWriter writer;
	/** Messages not yet written to the file */
	final List entries = new ArrayList();
	final String file;
	/** Written before each line: empty for the first line of a message, an indent after it */
	String linePrefix;
	/** Reporter for failures of the log file itself */
	final Reporter reporter;
	private final SelectionHolder level;
	/** Opens and closes the file */
	private final LogFileToggleListener toggle;

	/**
	 * @param file
	 *            path of the log file
	 * @param level
	 *            holds the {@link LogLevel} to log at
	 * @param reporter
	 *            reporter for failures to open the file
	 */
	public FileLogger(String file, SelectionHolder level, Reporter reporter) {
		this.file = file;
		this.level = level;
		this.reporter = reporter;
		toggle = new LogFileToggleListener(this, level);
		level.addChangeListener(toggle);
	}

	private void log(LogLevel severity, String tag, Throwable e, String format, Object[] args) {
		LogLevel selected = (LogLevel) level.getSelection();
		if (selected == null || severity.compareTo(selected) > 0)
			return;
		synchronized (lock) {
			entries.add(new LogEntry(severity, tag, e, format, args));
			if (writer == null)
				toggle.stateChanged(null);
			if (writer == null)
				return;
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			for (Object obj : entries) {
				LogEntry entry = (LogEntry) obj;
				String text = (entry.args == null || entry.args.length == 0) ? entry.format
						: String.format(entry.format, entry.args);
				if (entry.throwable != null)
					text += "\n" + Exceptions.toStackTrace(entry.throwable).trim();
				text = time + " " + entry.level + (entry.tag == null ? "" : " " + entry.tag)
						+ ": " + text;
				// Continuation lines of a message (such as a stack trace) are indented.
				for (String line : text.split("\r?\n")) {
					writer.println(linePrefix + line);
					linePrefix = "\t";
				}
				linePrefix = "";
			}
			entries.clear();
			writer.flush();
		}
	}

	@Override
	public boolean fatal(String msg, Object... args) {
		log(LogLevel.FATAL, null, null, msg, args);
		// Written to the file only, not shown to the user
		return false;
	}

	@Override
	public boolean fatal(Throwable e, String msg, Object... args) {
		log(LogLevel.FATAL, null, e, msg, args);
		return false;
	}

	@Override
	public void error(String id, String msg, Object... args) {
		log(LogLevel.ERROR, id, null, msg, args);
	}

	@Override
	public void warn(String id, String msg, Object... args) {
		log(LogLevel.WARN, id, null, msg, args);
	}

	@Override
	public void info(String id, String msg, Object... args) {
		log(LogLevel.INFO, id, null, msg, args);
	}

	@Override
	public void trace(String id, String msg, Object... args) {
		log(LogLevel.TRACE, id, null, msg, args);
	}

	@Override
	public boolean debug(String msg, Object... args) {
		log(LogLevel.DEBUG, null, null, msg, args);
		return true;
	}

	@Override
	public void clear() {
	}
}
