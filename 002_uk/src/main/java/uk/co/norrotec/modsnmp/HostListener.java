package uk.co.norrotec.modsnmp;

import config.ValueListener;

/**
 * Value listener used to update the host name.
 */
final class HostListener implements ValueListener {
	private TargetProperties properties;

	HostListener(TargetProperties properties) {
		this.properties = properties;
	}

	@Override
	public void setValue(Object value) {
		// The config value arrives as a String. The field is written directly and no
		// TargetSettings listener fires here.
		properties.target.host = (String) value;
	}
}
