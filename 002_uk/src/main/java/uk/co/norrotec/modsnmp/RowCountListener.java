/*
 * Keeps an SNMP settings panel's engine length field equal to the byte count of its engine ID
 * field after each change.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RowCountListener implements ChangeListener {

    private SnmpSettingsPanel model;

    RowCountListener(SnmpSettingsPanel model) {
        this.model = model;
    }

    @Override
    public final void onChange(ChangeEvent event) {
        // Adjusting events are skipped, so the length updates once a change settles.
        if (!event.isAdjusting()) {
            model.engineLengthField.setValue(model.engineIdField.getBytes().length);
        }
    }

}
