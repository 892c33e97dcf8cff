package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class SaveAction2 extends AbstractAction {
    private ModSnmpApplication target;

    /**
     * Constructor.
     * @param application Target application.
     * @param s Action name.
     */
    SaveAction2(ModSnmpApplication application, String s) {
        // Swing displays the name passed here as the action's text.
        super(s);
        target = application;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(ActionEvent e) {
        // Every invocation saves the settings to a file. The event details are
        // ignored.
        target.saveSettings();
    }
}
