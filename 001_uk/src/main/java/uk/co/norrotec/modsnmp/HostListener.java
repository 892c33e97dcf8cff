package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Sets the packet type of the interface settings, ignoring an empty value.
 */
final class HostListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	HostListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		String packetType = (String) o;
		// An empty value keeps the packet type already set.
		if (!packetType.equals("")) {
			context.settings.packetType = packetType;
		}
	}
}
