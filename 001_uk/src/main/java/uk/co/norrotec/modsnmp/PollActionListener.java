/*
 * Clears the device editor's status on each action, then polls the device only when the editor
 * reports its fields valid.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PollActionListener implements ActionListener {

    private DeviceEditor editor;

    PollActionListener(DeviceEditor deviceEditor) {
        editor = deviceEditor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        editor.status.clear();
        if (editor.fieldsValid()) {
            editor.poll();
        }
    }

}
