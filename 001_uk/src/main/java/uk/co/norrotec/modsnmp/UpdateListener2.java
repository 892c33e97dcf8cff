/*
 * Change listener that calls update on the device editor for every change event, ignoring the
 * event itself.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class UpdateListener2 implements ChangeListener {

    private DeviceEditor editor;

    UpdateListener2(DeviceEditor deviceEditor) {
        editor = deviceEditor;
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        editor.update();
    }
}
