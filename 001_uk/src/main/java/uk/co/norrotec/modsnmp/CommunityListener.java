package uk.co.norrotec.modsnmp;

import config.ValueHandler;

/**
 * Sets the community of the interface settings.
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
	 * @see config.ValueHandler#setValue(java.lang.Object)
	 */
	@Override
	public void setValue(Object o) {
		// Stored as given; an empty community is not skipped, unlike the host.
		context.settings.community = (String) o;
	}
}
