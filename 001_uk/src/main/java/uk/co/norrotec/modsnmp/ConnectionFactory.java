package uk.co.norrotec.modsnmp;

import xml.AttributeHandler;

/**
 * Selects the handler for a connection element of the configuration by the
 * element's name.
 */
final class ConnectionFactory extends AttributeHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	ConnectionFactory(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.AttributeHandler#child(java.lang.String)
	 */
	@Override
	public AttributeHandler child(String name) {
		// Names are matched ignoring case.
		if (name.equalsIgnoreCase("socket")) {
			return context.settings.socketSettings.createHandler();
		} else if (name.equalsIgnoreCase("udpsocket")) {
			return context.settings.udpSettings.createHandler();
		} else if (name.equalsIgnoreCase("serial")) {
			return context.settings.serialSettings.createHandler();
		}
		// Null for an unknown element name.
		return null;
	}
}
