/*
 * Refreshes the SelectionPanel's button state once a table selection change is complete; events
 * sent while the selection is still adjusting are skipped.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {

    private SelectionPanel owner;

    TableSelectionListener(SelectionPanel owner) {
        this.owner = owner;
    }

    public final void valueChanged(ListSelectionEvent evt) {
        if (evt.getValueIsAdjusting())
            return;
        owner.updateButtonState();
    }

}
