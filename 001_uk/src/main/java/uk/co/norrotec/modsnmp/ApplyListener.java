/*
 * Forwards every action event to the DeviceEditor it was built with by calling that editor's
 * update method.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {

    private DeviceEditor editor;

    ApplyListener(DeviceEditor deviceEditor) {
        editor = deviceEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.update();
    }

}
