package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import event.EventThread;

/**
 * Applies the edits made to the current target.
 */
final class ApplyActionListener implements ActionListener {

    /**
     * Constructor.
     * @param editor Target editor.
     */
    ApplyActionListener(TrapTargetEditor editor) {
        panel = editor;
    }

    /** {@inheritDoc} */
    public final void actionPerformed(ActionEvent e) {
        // This must run on the event dispatch thread, because it touches Swing components.
        EventThread.check();
        // There is nothing to apply when no target is selected.
        if (panel.currentTarget == null)
            return;
        // A false result from fieldsValid stops the apply and leaves the list and status bar
        // unchanged.
        if (!panel.fieldsValid())
            return;
        panel.apply();
        // These refreshes come after apply so the list and status bar show the applied edits.
        panel.targetList.rebuild();
        panel.statusBar.clear();
    }

    private TrapTargetEditor	panel;
}
