/*
 * Holds the log level, which starts at INFO. save writes it under the key "level", and
 * createHandler returns the reader for this section. The application passes the same holder to its
 * file logger, so a change here takes effect there.
 */
package uk.co.norrotec.modsnmp;

import config.ConfigWriter;
import config.Persistable;
import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.LogLevel;
import uk.co.norrotec.util.SelectionHolder;
import uk.co.norrotec.util.SimpleSelectionHolder;
import xml.AttributeHandler;
import xml.EnumHandler;

/**
 * The "logging" section: the level of messages written to the log file (NONE writes none).
 */
public final class LoggingSettings implements Persistable {

	private final SelectionHolder level = new SimpleSelectionHolder(LogLevel.INFO);

	/** The selected LogLevel. */
	public final SelectionHolder getLevel() {
		return level;
	}

	@Override
	public final void save(ConfigWriter w) {
		w.put("level", level.getSelection());
	}

	final AttributeHandler createHandler() {
		return new AttributeHandler() {
			@Override
			public AttributeHandler child(String name) {
				// Keys are matched ignoring case, and only "level" is read, as a LogLevel enum.
				// Any other key returns null.
				if (name.equalsIgnoreCase("level")) {
					return new EnumHandler(LogLevel.class, v -> level.setSelection(v));
				}
				return null;
			}

			@Override
			public void finish(String text) throws HelpableException {
				// The section may hold only child entries. Any text directly inside it is
				// rejected.
				if (!text.equals("")) {
					throw new HelpableException("Value not allowed");
				}
			}
		};
	}
}
