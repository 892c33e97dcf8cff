package uk.co.norrotec.modsnmp;

import xml.ValueHandler;
import uk.co.norrotec.io.SerialConnection;

/**
 * Sets the transport of the interface settings from its configured name.
 * Serial transport is refused when serial comms are not available.
 */
final class TransportListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	TransportListener(InterfaceParser context) {
		this.context = context;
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
			context.settings.interfaceType = "tcp";
			context.settings.allowPipelining = true;
		}
		if (s.equals("udpsocket") || s.equals("udp")) {
			context.settings.interfaceType = "udp";
			context.settings.allowPipelining = true;
		}
		if (s.equals("serial")) {
			// When serial is unavailable, the message is reported and the transport and enabled
			// setting stay unchanged.
			if (!SerialConnection.isAvailable()) {
				context.reporter.error("I101", "Serial comms not available");
				return;
			}
			context.settings.interfaceType = "serial";
			context.settings.allowPipelining = false;
		}
	}
}
