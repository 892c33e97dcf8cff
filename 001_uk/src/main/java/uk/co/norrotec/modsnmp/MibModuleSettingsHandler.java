/*
 * Matches each key ignoring case and returns a handler for it. That handler checks the value
 * against the key name and then stores it with the matching setter. finish runs after the
 * children; it rejects stray text and tells the settings' listeners about the change once for the
 * whole section.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.IntegerHandler;
import xml.StringHandler;

/** Reads the "mib" section into the MIB module settings, with the keys save writes. */
final class MibModuleSettingsHandler extends AttributeHandler {

	private final MibModuleSettings settings;

	MibModuleSettingsHandler(MibModuleSettings settings) {
		this.settings = settings;
	}

	@Override
	public final AttributeHandler child(String name) {
		if (name.equalsIgnoreCase("moduleName")) {
			return new StringHandler(v -> {
				MibModuleSettings.validateModuleName((String) v, name);
				settings.setModuleName((String) v);
			});
		}
		if (name.equalsIgnoreCase("moduleNumber")) {
			// The module number must be 0 or more, so a negative value is refused by the handler.
			return new IntegerHandler(0, Integer.MAX_VALUE,
					v -> settings.setModuleNumber(((Integer) v).intValue()));
		}
		if (name.equalsIgnoreCase("organization")) {
			return new StringHandler(v -> {
				MibModuleSettings.validateText((String) v, name);
				settings.setOrganization((String) v);
			});
		}
		if (name.equalsIgnoreCase("contact")) {
			return new StringHandler(v -> {
				MibModuleSettings.validateText((String) v, name);
				settings.setContactInfo((String) v);
			});
		}
		if (name.equalsIgnoreCase("description")) {
			return new StringHandler(v -> {
				MibModuleSettings.validateText((String) v, name);
				settings.setDescription((String) v);
			});
		}
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		// Listeners are notified only when no text is present. A section with stray text throws
		// before any notification.
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		// This single notification after all keys means listeners see the finished settings, not
		// each field as it is set.
		settings.notifyListeners();
	}
}
