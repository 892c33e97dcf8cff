/*
 * When the watched flag property changes, it reads the flag as a Boolean and sets every current
 * profile's scaled flag to match.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import uk.co.norrotec.util.Property;

/**
 * Change listener that copies the flag's value to all profile entries.
 */
final class ScaleFlagListener implements ChangeListener {
	private Property flag;
	private ServerController controller;

	ScaleFlagListener(ServerController controller, Property flag) {
		this.controller = controller;
		this.flag = flag;
	}

	@Override
	public void onChange(ChangeEvent ev) {
		boolean scaled = (Boolean) flag.get();

		// Only profiles present when the flag changes are updated; the loop does not see profiles
		// added later.
		ProfileEntry[] profiles = controller.settings.getProfiles().getEntries();

		for (ProfileEntry profile : profiles) {
			profile.setScaled(scaled);
		}
	}
}
