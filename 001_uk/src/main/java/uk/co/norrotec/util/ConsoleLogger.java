/*
 * Implements Reporter by writing each message to standard error, one output line per line of the
 * formatted text. Each output line is prefixed with the wall-clock time and a level tag. One
 * shared instance is handed out by getInstance.
 */
package uk.co.norrotec.util;

/** The console logger prints all messages to stderr. */
public final class ConsoleLogger implements Reporter {
	private static ConsoleLogger INSTANCE = new ConsoleLogger();

	private ConsoleLogger() {
	}

	public static ConsoleLogger getInstance() {
		return INSTANCE;
	}

	public static void print(String level, String format, Object... args) {
		String s;
		String[] lines;
		String header;

		s = String.format(format, args);
		// One timestamp feeds the hour, minute and second fields, so all lines of one message
		// share the same header, e.g. "14:05:09: WARN: ".
		header = String.format("%1$tH:%1$tM:%1$tS: %2$s: ", System.currentTimeMillis(), level);
		lines = s.split("\n");
		for (int i = 0; i < lines.length; i++)
			System.err.println(header + lines[i]);
	}

	@Override
	public final boolean fatal(String format, Object... args) {
		print("FATAL", format, args);
		return true;
	}

	@Override
	public final boolean fatal(Throwable e, String fmt, Object... args) {
		print("FATAL", fmt, args);
		e.printStackTrace(System.err);
		return true;
	}

	@Override
	public final void error(String name, String format, Object... args) {
		print("ERROR", format, args);
	}

	@Override
	public final void warn(String name, String format, Object... args) {
		print("WARN", format, args);
	}

	@Override
	public final void info(String name, String format, Object... args) {
		print("INFO", format, args);
	}

	@Override
	public final void trace(String name, String format, Object... args) {
		print("TRACE", format, args);
	}

	@Override
	public final boolean debug(String format, Object... args) {
		// Returning true lets callers wrap debug in assert, so the message is printed only when
		// assertions are enabled.
		print("DEBUG", format, args);
		return true;
	}

	@Override
	public final void clear() {
	}
}
