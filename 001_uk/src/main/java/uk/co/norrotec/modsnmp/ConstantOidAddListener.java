/*
 * Add button of the constant OID add form. It builds an entry from the fields once they are valid
 * and appends it to the constants list. It reports the result on the form.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.snmp4j.smi.OID;

import event.EventThread;
import snmp.agent.SnmpType;

final class ConstantOidAddListener implements ActionListener {
	private ConstantAddPanel owner;

	ConstantOidAddListener(ConstantAddPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EventThread.check();
		if (!owner.fieldsValid()) {
			return;
		}
		OID oid = (OID) owner.oidField.getValue();
		// Each OID may appear once; a duplicate is reported, and nothing is added.
		if (owner.constants.getEntry(oid) != null) {
			owner.form.showError("There is already a constant OID " + oid);
			return;
		}
		SnmpEntry entry = new SnmpEntry(oid);
		entry.setDescription((String) owner.descriptionField.getValue());
		entry.setType((SnmpType) owner.typeField.getValue());
		entry.setValue(owner.valueField.getValue());
		owner.constants.add(entry);
		// The index is rebuilt straight after the add, as the delete-all action does after
		// clearing, before success is shown.
		owner.constants.rebuildIndex();
		owner.form.showMessage("Constant OID added");
	}
}
