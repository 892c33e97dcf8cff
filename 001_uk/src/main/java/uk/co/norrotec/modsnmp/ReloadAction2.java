package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class ReloadAction2 extends AbstractAction {
    private ModSnmpApplication target;

    /**
     * Constructor.
     * @param modsnmpapplication Target application.
     * @param s Action name.
     */
    ReloadAction2(ModSnmpApplication modsnmpapplication, String s) {
        // Swing displays the name passed here as the action's text.
        super(s);
        target = modsnmpapplication;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(ActionEvent actionevent) {
        // Every invocation delegates to loadDeviceType on the application. The event details are
        // ignored.
        target.loadDeviceType();
    }
}
