package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import snmp.agent.TransportType;

/**
 * Add/save button for SnmpInterfaceEditor. It rejects an address already in the list, otherwise
 * saves the form into the current AgentAddress.
 */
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

        event.SwingThread.check();
        assert dialog.editing || dialog.snmpInterface != null;

        if (dialog.snmpInterface == null) {
            return;
        }
        if (!dialog.commit()) {
            return;
        }
        addr = new AgentAddress();
        addr.setAddress
            ((TransportType)dialog.typeField.getValue(),
             (String)dialog.hostField.getValue(),
             ((Integer)dialog.portField.getValue()).intValue());
        // A temporary AgentAddress built from the fields is looked up. A match is an error only
        // when it is a different element from the one being edited, so re-saving an unchanged
        // entry passes.
        if ((index = dialog.interfaceList.indexOf(addr)) >= 0
            && dialog.interfaceList.getElementAt(index)
            != dialog.snmpInterface) {
            dialog.formBar.showError("This interface already exists");
        }
        else {
            dialog.saveFields();
            // In add mode the saved object goes into the list and a new blank AgentAddress
            // replaces it, so later edits cannot change the entry just added.
            if (!dialog.editing) {
                dialog.interfaceList.add(dialog.snmpInterface);
                dialog.snmpInterface = new AgentAddress();
            }
            dialog.interfaceList.refresh();
            dialog.loadFields();
            if (dialog.editing) {
                dialog.formBar.clearMessage();
            }
            else {
                dialog.formBar.showInfo("Interface added");
            }
        }
    }
}
