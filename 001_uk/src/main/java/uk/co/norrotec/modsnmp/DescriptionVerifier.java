package uk.co.norrotec.modsnmp;

import gui.StatusBar;
import gui.Validator;
import uk.co.norrotec.util.HelpableException;

/**
 * Checks that a field holds a description (at most 255 octets of displayable text), showing any
 * error on the form prefixed with the field label.
 */
final class DescriptionVerifier implements Validator {
	private final String label;
	private final StatusBar form;

	DescriptionVerifier(String label, StatusBar form) {
		this.label = label;
		this.form = form;
	}

	@Override
	public final String validate(String text, boolean empty) {
		if (empty) {
			form.clear();
			return text;
		}
		try {
			ModbusDevice.checkOctetLength(text, label);
			MibModuleSettings.validateText(text, label);
		} catch (HelpableException e) {
			form.showError(e.getMessage());
			return null;
		}
		form.clear();
		return text;
	}
}
