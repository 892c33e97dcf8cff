package uk.co.norrotec.modsnmp;

import config.AttributeHandler;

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
	 * @see config.AttributeHandler#handlerFor(java.lang.String)
	 */
	@Override
	public AttributeHandler handlerFor(String arg) {
		// Names are matched ignoring case.
		if (arg.equalsIgnoreCase("socket")) {
			return context.settings.socketConfig.socketHandler();
		} else if (arg.equalsIgnoreCase("udpsocket")) {
			return context.settings.udpConfig.udpHandler();
		} else if (arg.equalsIgnoreCase("serial")) {
			return context.settings.serialConfig.serialHandler();
		}
		// Null for an unknown element name.
		return null;
	}
}
