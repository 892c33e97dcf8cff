/*
 * Resets the model panel's form, saves the reset settings, marks the panel as unmodified and
 * refreshes its buttons.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClearAction extends AbstractAction {

    private ModelPanel panel;

    ClearAction(ModelPanel panel, String label) {
        super(label);
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.form.reset();
        panel.saveSettings();
        panel.modified = false;
        panel.updateButtonState();
    }

}
