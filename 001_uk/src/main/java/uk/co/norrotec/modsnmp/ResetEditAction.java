/*
 * Discards pending edits in the interface list panel. It clears the status bar, reloads the data
 * and ends any confirmation, then refreshes so the view matches the reloaded state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetEditAction extends AbstractAction {
    private InterfaceListPanel editor;

    ResetEditAction(InterfaceListPanel editor, String label) {
        super(label);
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        editor.statusBar.clear();
        editor.reload();
        editor.confirming = false;
        editor.refresh();
    }
}
