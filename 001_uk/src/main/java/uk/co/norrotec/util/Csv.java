package uk.co.norrotec.util;

import java.util.ArrayList;
import java.util.List;

/** Utility class to convert between arrays of field values and lines of CSV, in which the values
 * are separated by commas.
 * <p>
 * Within a quoted field, a quote is represented by a pair of adjacent quotes, and commas, white
 * space and backslashes are taken literally. Outside quotes, a backslash causes the following
 * character to be taken literally. White space between a field and an adjacent comma is ignored.
 */
public final class Csv {

	/**
	 * Static methods only, so no instances are created.
	 */
	private Csv() {
	}

	/** Convert a list of field values into a line of CSV. The fields are quoted unconditionally,
	 * quotes are embedded as pairs of adjacent quotes, and commas are used as a delimiter.
	 * @param fields
	 *            the field values
	 * @return the CSV line */
	public static String toCsvLine(String[] fields) {
		StringBuilder builder;
		String field;
		char ch;

		builder = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			if (i != 0)
				builder.append(',');
			field = fields[i];
			builder.append('"');
			for (int j = 0; j < field.length(); j++) {
				ch = field.charAt(j);
				// A quote is written twice so that parseCsvLine reads the pair back as one quote;
				// for example a"b becomes "a""b".
				if (ch == '"')
					builder.append(ch);
				builder.append(ch);
			}
			builder.append('"');
		}
		return builder.toString();
	}

	/** Convert a line of CSV format to an array of fields. A blank line gives an empty array.
	 * @param line
	 *            the CSV line
	 * @return the field values
	 * @throws HelpableException
	 *             if the line is not well-formed */
	@SuppressWarnings("fallthrough")
	public static String[] parseCsvLine(String line) throws HelpableException {
		QuoteState state;
		List<String> fields;
		String valueString;
		char ch;
		StringBuilder builder;

		// Because the line is trimmed first, it can never end in white space after a closing
		// quote, so QUOTE_END is never the final state.
		line = line.trim();
		if (line.equals(""))
			return new String[0];
		fields = new ArrayList<String>();
		builder = new StringBuilder();
		// START is before a field, UNQUOTED is in bare text, ESCAPED follows a backslash,
		// QUOTE_ODD is inside quotes, QUOTE_EVEN follows a quote that may close the field or begin
		// a pair, and QUOTE_END follows a closed quoted field.
		state = QuoteState.START;
		for (int i = 0; i < line.length(); i++) {
			ch = line.charAt(i);
			switch (state) {
			case ESCAPED:
				builder.append(ch);
				state = QuoteState.UNQUOTED;
				break;
			case START:
				if (Character.isWhitespace(ch))
					break;
				if (ch == '\"') {
					state = QuoteState.QUOTE_ODD;
					break;
				} else if (ch == ',') {
					// A comma at the start of a field gives an empty field, so ",,x" gives "", "",
					// "x".
					fields.add("");
					break;
				} else if (ch == '\\') {
					state = QuoteState.ESCAPED;
					break;
				}
				builder.append(ch);
				state = QuoteState.UNQUOTED;
				break;
			case UNQUOTED:
				// A bare quote inside an unquoted field is an error; it must be escaped with a
				// backslash.
				if (ch == '\"')
					throw new HelpableException("char " + (i + 1) + ": Unescaped quote");
				if (ch == ',') {
					// Unquoted values are trimmed, so white space before the comma is dropped.
					// Quoted values keep theirs.
					valueString = builder.toString().trim();
					fields.add(valueString);
					builder.setLength(0);
					state = QuoteState.START;
					break;
				} else if (ch == '\\') {
					state = QuoteState.ESCAPED;
					break;
				}
				builder.append(ch);
				break;
			case QUOTE_ODD:
				if (ch == '\"') {
					state = QuoteState.QUOTE_EVEN;
					break;
				}
				builder.append(ch);
				break;
			case QUOTE_EVEN:
				// After a quote, white space or a comma closes the field, and a second quote
				// stands for one literal quote.
				if (Character.isWhitespace(ch)) {
					valueString = builder.toString();
					fields.add(valueString);
					builder.setLength(0);
					state = QuoteState.QUOTE_END;
					break;
				}
				if (ch == '\"') {
					builder.append('\"');
					state = QuoteState.QUOTE_ODD;
					break;
				}
				if (ch == ',') {
					valueString = builder.toString();
					fields.add(valueString);
					builder.setLength(0);
					state = QuoteState.START;
					break;
				}
				throw new HelpableException("char " + (i + 1) + ": Invalid character '" + ch + "'");
			case QUOTE_END:
				if (Character.isWhitespace(ch))
					break;
				if (ch == ',') {
					state = QuoteState.START;
					break;
				}
				throw new HelpableException("char " + (i + 1) + ": Invalid character '" + ch + "'");
			}
		}
		switch (state) {
		// A trailing comma leaves START, so "a," gives "a" and "".
		case START:
			fields.add("");
			break;
		case UNQUOTED:
			valueString = builder.toString();
			fields.add(valueString);
			break;
		case QUOTE_ODD:
			throw new HelpableException("Missing closing quote");
		case QUOTE_EVEN:
			valueString = builder.toString();
			fields.add(valueString);
			break;
		case QUOTE_END:
			throw new AssertionError("Unreachable");
		case ESCAPED:
			throw new HelpableException("Illegal backslash at end of line");
		}
		return fields.toArray(new String[] {});
	}
}
