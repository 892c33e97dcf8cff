/*
 * Validator for OID text. Blank input is accepted and clears the status bar. Other input goes to
 * InputValidator.checkOid, and on failure its message is shown with no extra actions. The status
 * bar may be null, in which case nothing is shown.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.Action;

import gui.StatusBar;
import gui.Validator;
import uk.co.norrotec.util.HelpableException;

public final class OidValidator implements Validator {

    private final String columnName;
    private final StatusBar form;

    public OidValidator(String columnName, StatusBar form) {
        this.columnName = columnName;
        this.form = form;
    }

    @Override
    public final String validate(String value, boolean isEmpty) {
        if (isEmpty) {
            if (form != null) {
                form.clear();
            }
            return value;
        } else {
            try {
                InputValidator.checkOid(value, columnName);
                return value;
            } catch (HelpableException e) {
                if (form != null) {
                    form.showError(e.getMessage(), new Action[0]);
                }
                // A null return marks the input as rejected; accepted input is returned unchanged
                // in both branches.
                return null;
            }
        }
    }

}
