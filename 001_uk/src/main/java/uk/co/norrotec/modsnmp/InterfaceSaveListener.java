/*
 * Saves or adds a Modbus interface from ModbusInterfaceEditor, checking in turn field validity, a
 * non-empty name, further field validation, and name uniqueness. Names must be unique across the
 * interface list, except that an edited interface may keep its own name.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InterfaceSaveListener
implements ActionListener
{
    private ModbusInterfaceEditor dialog;

    InterfaceSaveListener(ModbusInterfaceEditor dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        String name;

        event.EventThread.check();
        assert dialog.editing || dialog.current != null;

        if (dialog.current == null) {
            return;
        }
        if (!dialog.checkFields()) {
            return;
        }
        name = (String)dialog.nameField.getValue();
        if (name.equals("")) {
            dialog.statusBar.showError("Name missing");
            return;
        }
        if (!dialog.validateFields()) {
            return;
        }
        // Keeping the same name while editing saves directly, skipping both the uniqueness check
        // and fireInterfacesChanged.
        if (dialog.editing
            && name.equals(dialog.current.getName())) {
            dialog.saveFields();
        }
        else if (dialog.interfaceList.findInterface(name) != null) {
            dialog.statusBar.showError
                ("There is already an interface with name " + name);
            return;
        }
        else {
            dialog.saveFields();
            if (!dialog.editing) {
                dialog.interfaceList.addInterface(dialog.current);
                // After adding, a fresh ModbusConnection built from the editor's settings,
                // reporter and list becomes current, and the fields reload from it.
                dialog.current = new ModbusConnection
                    (dialog.settings,
                     dialog.reporter,
                     dialog.interfaceList);
                dialog.loadFromCurrent();
            }
            assert dialog.editing || dialog.current != null;
            dialog.interfaceList.fireInterfacesChanged();
        }
        if (dialog.editing) {
            dialog.statusBar.showMessage("ce3");
        }
        else {
            dialog.statusBar.showMessage("Interface added");
        }
    }
}
