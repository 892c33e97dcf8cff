/*
 * Receives each parsed profile and adds it to the settings' profile list; the profile named
 * "default" first takes the handler's retries, reply timeout and big-values flag.
 */
package uk.co.norrotec.modsnmp;

import config.ValueListener;

/**
 * A ValueListener to add profiles to the list of known profiles.
 */
final class DefaultProfileListener implements ValueListener {
	private SettingsElementHandler handler;

	DefaultProfileListener(SettingsElementHandler handler) {
		this.handler = handler;
	}

	@Override
	public void setValue(Object value) {
		ProfileEntry profile = (ProfileEntry) value;

		if (profile.getName().equals("default")) {
			profile.setRetries(handler.retries);
			profile.setReplyTimeout(handler.replyTimeout);
			profile.setBigValues(handler.bigValues.get());
		}

		handler.settings.addProfile(profile);
	}
}
