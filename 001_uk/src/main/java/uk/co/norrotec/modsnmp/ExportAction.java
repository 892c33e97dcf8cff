package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class ExportAction extends AbstractAction {
    private ModSnmpApplication target;

    /**
     * Constructor.
     * @param application Target application.
     * @param s Action name.
     */
    ExportAction(ModSnmpApplication application, String s) {
        // Swing displays the name passed here as the action's text.
        super(s);
        target = application;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(ActionEvent event) {
        // Every invocation delegates to exportRegisters on the application. The event details are
        // ignored.
        target.exportRegisters();
    }
}
