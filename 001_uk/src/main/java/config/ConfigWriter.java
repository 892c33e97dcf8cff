package config;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes settings as XML elements, one per line, indented by nesting. Values are written as the
 * element's text: Persistable values as nested elements, byte arrays as hexadecimal, anything else
 * in its toString() form. Write errors are kept until {@link #close}, which throws the first.
 */
public final class ConfigWriter {
	private final Writer out;
	private int depth;
	private IOException error;

	/**
	 * @param out
	 *            the destination
	 */
	public ConfigWriter(Writer out) {
		this.out = out;
	}

	/** Opens an element that the following values are written into. */
	public void start(String name) {
		line("<" + name + ">");
		depth++;
	}

	/** Closes an element opened by {@link #start}. */
	public void end(String name) {
		depth--;
		line("</" + name + ">");
	}

	/** Writes an element; see the class description for how the value is written. */
	public void put(String name, Object value) {
		if (value instanceof Persistable) {
			start(name);
			((Persistable) value).save(this);
			end(name);
		} else if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			StringBuilder b = new StringBuilder();

			for (int i = 0; i < bytes.length; i++) {
				b.append(Character.forDigit(bytes[i] >> 4 & 0xf, 16));
				b.append(Character.forDigit(bytes[i] & 0xf, 16));
			}
			line("<" + name + ">" + b + "</" + name + ">");
		} else {
			line("<" + name + ">" + escape(value == null ? "" : value.toString()) + "</"
					+ name + ">");
		}
	}

	/** Writes an element holding a number. */
	public void put(String name, int value) {
		put(name, Integer.toString(value));
	}

	/** Writes an element holding a number. */
	public void put(String name, long value) {
		put(name, Long.toString(value));
	}

	/** Writes an element holding true or false. */
	public void put(String name, boolean value) {
		put(name, Boolean.toString(value));
	}

	/** Writes an element holding a number. */
	public void put(String name, double value) {
		put(name, Double.toString(value));
	}

	/**
	 * Closes the destination.
	 * 
	 * @throws IOException
	 *             the first error met while writing or closing
	 */
	public void close() throws IOException {
		try {
			out.close();
		} catch (IOException e) {
			if (error == null)
				error = e;
		}
		if (error != null)
			throw error;
	}

	private void line(String s) {
		if (error != null)
			return;
		try {
			for (int i = 0; i < depth; i++)
				out.write("  ");
			out.write(s);
			out.write(System.lineSeparator());
		} catch (IOException e) {
			error = e;
		}
	}

	private static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			if (c == '&')
				b.append("&amp;");
			else if (c == '<')
				b.append("&lt;");
			else if (c == '>')
				b.append("&gt;");
			else if (c == '\r')
				b.append("&#13;");
			else
				b.append(c);
		}
		return b.toString();
	}
}
