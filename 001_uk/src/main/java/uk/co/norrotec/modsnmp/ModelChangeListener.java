/*
 * Change listener for ModbusServerPanel: any change removes whatever message the status bar shows
 * and re-evaluates which buttons are available.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ModelChangeListener implements ChangeListener {
    private ModbusServerPanel owner;

    ModelChangeListener(ModbusServerPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent event) {
        // Clears the status bar before refreshing the buttons.
        owner.statusBar.clear();
        owner.updateButtons();
    }
}
