/*
 * Copies the trap table's selected row into the panel's selection holder and then refreshes the
 * buttons.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TrapSelectionListener implements ListSelectionListener {
    private TrapDefinitionListModel rows;
    private TrapDefinitionsPanel owner;

    TrapSelectionListener(TrapDefinitionsPanel owner, TrapDefinitionListModel rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events during a drag are skipped, so only the final selection is copied.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int row = owner.trapTable.getSelectedRow();
        // With no row selected, the panel re-syncs the table from its own selection instead of
        // clearing it.
        if (row < 0) {
            owner.syncTableSelection();
        }
        else {
            TrapDefinition def = rows.getElementAt(row);
            owner.selection.setSelection(def);
        }
        owner.updateButtons();
    }
}
