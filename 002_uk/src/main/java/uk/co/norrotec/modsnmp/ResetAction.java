/*
 * Resets the model panel's form, marks the panel as unmodified and refreshes its buttons; unlike
 * ClearAction, it does not save settings.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {

    private ModelPanel panel;

    ResetAction(ModelPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.form.reset();
        panel.modified = false;
        panel.updateButtonState();
    }

}
