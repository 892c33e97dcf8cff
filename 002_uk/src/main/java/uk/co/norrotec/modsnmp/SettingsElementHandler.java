package uk.co.norrotec.modsnmp;

import xml.BooleanHandler;
import xml.ElementHandler;
import xml.IntHandler;

/**
 * 
 * The handler for the Modbus settings.
 *
 */
final class SettingsElementHandler
	extends ElementHandler {

	/* Construction-time attributes. */

	final ModbusSettings settings;
	int retries;
	int replyTimeout;
	final common.BigValuesSetting bigValues;
	private final uk.co.norrotec.util.Logger logger;

	SettingsElementHandler(ModbusSettings settings, uk.co.norrotec.util.Logger logger) {
		this.settings = settings;
		this.logger = logger;
		// These defaults stand when the retries or replytimeout elements are absent.
		retries = 2;
		replyTimeout = 1000;
		bigValues = new common.BigValuesSetting();
		// Existing entries are cleared before loading, so the read settings replace them.
		settings.entries.clear();
	}

	/**
	 * Returns an appropriate handler for a child element.
	 *
	 * @param name
	 *            The name of the child element.
	 *
	 * @return An appropriate {@link ElementHandler} or null if the name is
	 *         unknown.
	 */

	@Override
	public ElementHandler startElement(String name) {
		if (name.equals("tracing")) {
			return new BooleanHandler(new TracingChangeListener(this));
		} else if (name.equals("interface")) {
			return Interface.create(
				settings.interfaces,
				logger,
				new InterfaceListener(this));
		} else if (name.equals("retries")) {
			// Retries must lie between 0 and 100.
			return new IntHandler(0, 100, new RetriesListener(this));
		} else if (name.equals("replytimeout")) {
			// Any non-negative reply timeout is accepted.
			return new IntHandler(0, Integer.MAX_VALUE, new ReplyTimeoutListener(this));
		} else if (name.equals("bigvalues")) {
			return bigValues.getHandler();
		}
		// Unknown child names get no handler.
		return null;
	}

	/* Called when the settings have been completely read. */

	@Override
	public void endElement() {
		// finish runs once, after the whole settings element has been read.
		settings.finish();
	}
} // SettingsElementHandler
