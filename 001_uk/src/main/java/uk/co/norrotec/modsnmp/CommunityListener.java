package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

/**
 * Sets the name of the interface settings.
 */
final class CommunityListener implements ValueHandler {

	private InterfaceParser context;

	/**
	 * @param context the parser holding the settings
	 */
	CommunityListener(InterfaceParser context) {
		this.context = context;
	}

	/**
	 * @see xml.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Stored as given; an empty name is not skipped, unlike the host.
		context.settings.name = (String) o;
	}
}
