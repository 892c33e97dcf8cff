/*
 * Applies the constant editor's fields when an action fires, then rebuilds the constant list's
 * index. A new OID that another constant already holds is refused.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.snmp4j.smi.OID;

import event.EventThread;

final class OidActionListener implements ActionListener {
	private ConstantEditor editor;

	OidActionListener(ConstantEditor editor) {
		this.editor = editor;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Must run on the event thread.
		EventThread.check();
		if (!ConstantEditor.fieldsValid(editor)) {
			return;
		}
		OID oid = (OID) editor.oidField.getValue();
		// A constant may keep its own OID, so only an OID that differs from it and that another
		// entry holds is refused.
		if (!oid.equals(editor.constant.getOid())
				&& editor.constantList.getEntry(oid) != null) {
			editor.form.showError("There is already a constant OID " + oid);
			return;
		}
		ConstantEditor.apply(editor);
		// The index is rebuilt after apply because the OID may have changed.
		editor.constantList.rebuildIndex();
		editor.form.clear();
	}
}
