/*
 * Toggle action that starts the owner's backend service when its source button becomes selected
 * and stops the service when the button is deselected. It writes a debug line each way only when
 * assertions are enabled.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

final class BackendToggleAction extends AbstractAction {

    /**
     * Read once at class load from ModSnmpApplication's assertion status, not this class's, so the
     * debug calls run only when assertions are on for that class.
     */
    private static boolean assertionsDisabled = !ModSnmpApplication.class
            .desiredAssertionStatus();

    private ModSnmpApplication owner;

    BackendToggleAction(ModSnmpApplication owner, String tip) {
        super(tip);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (((AbstractButton) e.getSource()).isSelected()) {
            owner.statusBar.clearMessage("6");
            if (!assertionsDisabled) {
                owner.errorHandler.debug("Starting backend");
            }
            owner.serviceController.start();
        } else {
            if (!assertionsDisabled) {
                owner.errorHandler.debug("Stopping backend");
            }
            owner.serviceController.stop();
        }
    }

}
