package uk.co.norrotec.modsnmp;

import events.ChangeEvent;
import events.ChangeListener;

/**
 * Runs editor.stop() on every change event.
 */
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
