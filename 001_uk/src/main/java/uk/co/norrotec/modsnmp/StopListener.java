/*
 * Change listener that calls stop on the device editor for every change event; the event is not
 * read.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class StopListener implements ChangeListener {

    private DeviceEditor editor;

    StopListener(DeviceEditor deviceEditor) {
        editor = deviceEditor;
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        editor.stop();
    }

}
