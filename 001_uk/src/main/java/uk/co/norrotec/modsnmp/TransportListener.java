package uk.co.norrotec.modsnmp;

import config.ValueHandler;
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
	 * @see config.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		String s = (String) o;
		// "socket"/"tcp" and "udpsocket"/"udp" are synonyms, and both enable the interface. Other
		// values not listed are ignored.
		if (s.equals("socket") || s.equals("tcp")) {
			context.settings.transport = "tcp";
			context.settings.enabled = true;
		}
		if (s.equals("udpsocket") || s.equals("udp")) {
			context.settings.transport = "udp";
			context.settings.enabled = true;
		}
		if (s.equals("serial")) {
			// When serial is unavailable, the message is reported and the transport and enabled
			// setting stay unchanged.
			if (!SerialConnection.isAvailable()) {
				context.context.report("I101", "Serial comms not available", new Object[0]);
				return;
			}
			context.settings.transport = "serial";
			context.settings.enabled = false;
		}
	}
}
