/*
 * When the type combo's selection changes, copies the selected ValueEntry into the owner's value
 * field; the selection must be a ValueEntry or null.
 */
package uk.co.norrotec.modsnmp;

import app.snmp.ValueEntry;
import event.ChangeEvent;
import event.ChangeListener;

final class ValueSelectionListener implements ChangeListener {

    private ViewPanel owner;

    ValueSelectionListener(ViewPanel owner) {
        this.owner = owner;
    }

    public final void onChange(ChangeEvent evt) {
        owner.valueField.setValue((ValueEntry) owner.typeCombo.getSelected());
    }

}
