package uk.co.norrotec.modsnmp;

import xml.ValueHandler;
import uk.co.norrotec.io.SerialConnection;

/**
 * Sets the transport of the interface settings from its configured name.
 * Serial transport is refused when serial comms are not available.
 */
final class TransportListener implements ValueHandler {

	private InterfaceParser parser;

	/**
	 * @param parser the parser holding the settings
	 */
	TransportListener(InterfaceParser parser) {
		this.parser = parser;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		String s = (String) o;
		// "socket"/"tcp" and "udpsocket"/"udp" are synonyms, and both enable the interface. Other
		// values not listed are ignored. Serial links take one request at a time.
		if (s.equals("socket") || s.equals("tcp")) {
			parser.settings.interfaceType = "tcp";
			parser.settings.allowPipelining = true;
		}
		if (s.equals("udpsocket") || s.equals("udp")) {
			parser.settings.interfaceType = "udp";
			parser.settings.allowPipelining = true;
		}
		if (s.equals("serial")) {
			// When serial is unavailable, the message is reported and the transport and enabled
			// setting stay unchanged.
			if (!SerialConnection.isAvailable()) {
				parser.reporter.error("I101", "Serial comms not available");
				return;
			}
			parser.settings.interfaceType = "serial";
			parser.settings.allowPipelining = false;
		}
	}
}
