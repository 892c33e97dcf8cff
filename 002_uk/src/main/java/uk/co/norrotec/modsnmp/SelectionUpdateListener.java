/*
 * Keeps an EntryList's selectedIndex in step with its selection on each change; a null selection
 * leaves the previous index as it was.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class SelectionUpdateListener implements ChangeListener {

    private EntryList owner;

    SelectionUpdateListener(EntryList owner) {
        this.owner = owner;
    }

    public final void onChange(ChangeEvent e) {
        Oid oid = (Oid) owner.selection.getSelection();
        if (oid != null)
            owner.selectedIndex = owner.indexOf(oid);
    }

}
