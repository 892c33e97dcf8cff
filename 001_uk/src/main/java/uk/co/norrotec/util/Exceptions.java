package uk.co.norrotec.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Texts and help ids taken from exceptions for messages to the user
 */
public final class Exceptions {

	private Exceptions() {
	}

	/** @return the exception's message, or its type name if it has none */
	public static String getMessage(Throwable e) {
		String message = e.getMessage();
		if (message == null || message.length() == 0)
			return getTypeName(e);
		return message;
	}

	/** @return the help id the exception carries, or null */
	public static String getHelpId(Throwable e) {
		if (e instanceof Helpable)
			return ((Helpable) e).getHelpId();
		if (e instanceof HasContext)
			return ((HasContext) e).getContext();
		return null;
	}

	/** @return the simple name of the exception's class */
	public static String getTypeName(Throwable e) {
		return e.getClass().getSimpleName();
	}

	/** @return the message, followed by the messages of its causes */
	public static String describe(Throwable e) {
		StringBuilder text = new StringBuilder(getMessage(e));
		for (Throwable cause = e.getCause(); cause != null && cause != e; cause = cause.getCause())
			text.append(": ").append(getMessage(cause));
		return text.toString();
	}

	/** @return the stack trace as printed by {@link Throwable#printStackTrace()} */
	public static String toStackTrace(Throwable e) {
		StringWriter text = new StringWriter();
		PrintWriter out = new PrintWriter(text);
		e.printStackTrace(out);
		out.flush();
		return text.toString();
	}
}
