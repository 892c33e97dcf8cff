package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class ImportAction extends AbstractAction {
    private ModSnmpApplication target;

    /**
     * Constructor.
     * @param application Target application.
     * @param s Action name.
     */
    ImportAction(ModSnmpApplication application, String s) {
        // Swing displays the name passed here as the action's text.
        super(s);
        target = application;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(ActionEvent event) {
        // Every invocation delegates to importRegisters on the application. The event details are
        // ignored.
        target.importRegisters();
    }
}
