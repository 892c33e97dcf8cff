/*
 * Change listener that clears the device editor's status and then restarts the editor on every
 * event, whatever the event holds.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class RestartListener implements ChangeListener {

    private DeviceEditor editor;

    RestartListener(DeviceEditor deviceEditor) {
        editor = deviceEditor;
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        editor.status.clear();
        editor.restart();
    }

}
