/*
 * Handles the add or save button of SnmpInterfaceEditor: builds an AgentAddress from the transport
 * type, host and port fields and refuses it if a different list entry already has that address.
 * Otherwise it applies the fields to the edited interface; in add mode it appends that interface
 * and starts a fresh one, then notifies the list and reloads the fields.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import snmp.agent.TransportType;

final class InterfaceAddListener
implements ActionListener
{
    private SnmpInterfaceEditor dialog;

    InterfaceAddListener(SnmpInterfaceEditor dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        AgentAddress addr;
        int index;

        event.EventThread.check();
        assert dialog.editing || dialog.snmpInterface != null;

        if (dialog.snmpInterface == null) {
            return;
        }
        if (!SnmpInterfaceEditor.fieldsValid(dialog)) {
            return;
        }
        addr = new AgentAddress();
        addr.setAddress
            ((TransportType)dialog.typeField.getValue(),
             (String)dialog.hostField.getValue(),
             ((Integer)dialog.portField.getValue()).intValue());
        // A match against the interface being edited is allowed, so saving an unchanged address in
        // edit mode is not a duplicate.
        if ((index = dialog.interfaceList.indexOfInterface(addr)) >= 0
            && dialog.interfaceList.getElementAt(index)
            != dialog.snmpInterface) {
            dialog.formBar.showError("This interface already exists");
        }
        else {
            SnmpInterfaceEditor.apply(dialog);
            if (!dialog.editing) {
                dialog.interfaceList.addInterface(dialog.snmpInterface);
                // A new blank AgentAddress replaces the one just added, so later edits do not
                // change the entry now in the list.
                dialog.snmpInterface = new AgentAddress();
            }
            dialog.interfaceList.fireChanged();
            dialog.loadFields();
            if (dialog.editing) {
                dialog.formBar.clear();
            }
            else {
                dialog.formBar.showMessage("Interface added");
            }
        }
    }
}
