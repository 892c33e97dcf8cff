/*
 * On each action event, reloads the owning model panel's settings by calling loadSettings.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteActionListener implements ActionListener {

    private ModelPanel panel;

    DeleteActionListener(ModelPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent evt) {
        panel.loadSettings();
    }

}
