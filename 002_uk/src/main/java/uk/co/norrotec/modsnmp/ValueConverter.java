/*
 * Validates a value field's text by parsing it with the field's current value type and returns it
 * reformatted, or returns null and shows an error when parsing fails.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import org.snmp4j.smi.Variable;

import gui.Converter;
import uk.co.norrotec.util.HelpException;

/**
 * Converter used to validate and reformat the text of a value field.
 */
final class ValueConverter implements Converter {
	private ValueField field;

	ValueConverter(ValueField field) {
		this.field = field;
	}

	@Override
	public String convert(String original, boolean empty) {
		String reformatted = original;

		// Empty text is accepted as it is and clears any earlier message.
		if (empty) {
			if (field.messageArea != null) {
				field.messageArea.clear();
			}

			return reformatted;
		}

		try {
			Variable v = field.valueType.parse(original);

			if (field.messageArea != null) {
				field.messageArea.clear();
			}

			reformatted = field.valueType.format(v);
		} catch (HelpException ex) {
			String msg = ex.getMessage();

			if (field.label != null) {
				// Prefixed with the field label, so a label of Value gives "Value: " followed by
				// the message.
				msg = field.label + ": " + msg;
			}

			if (field.messageArea != null) {
				field.messageArea.showError(msg, new Action[0]);
			}
			reformatted = null;
		}

		return reformatted;
	}
}
