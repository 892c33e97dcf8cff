/*
 * Validator for a VariableField: text from the field itself passes unchanged, while other text is
 * parsed with the field's syntax and returned in its formatted form.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import org.snmp4j.smi.Variable;

import gui.Validator;
import uk.co.norrotec.util.HelpableException;

final class VariableFormatter implements Validator {

	private VariableField field;

	VariableFormatter(VariableField field) {
		this.field = field;
	}

	@Override
    public final String validate(final String value, final boolean fromField) {
		if (fromField) {
			if (field.statusBar != null) {
				field.statusBar.clear();
			}
			return value;
		}

		try {
			final Variable newValue = field.syntax.parse(value);

			if (field.statusBar != null) {
                field.statusBar.clear();
            }
			return field.syntax.format(newValue);
		} catch (HelpableException e) {
			String msg = e.getMessage();
			if (field.title != null) {
                msg = field.title + ": " + msg;
            }
			if (field.statusBar != null) {
                field.statusBar.showError(msg, new Action[0]);
            }
			return null;
		}
	}

}
