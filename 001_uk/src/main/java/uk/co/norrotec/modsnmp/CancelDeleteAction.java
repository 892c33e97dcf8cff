package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel of the delete question on the constant OIDs page or the SNMP interfaces page; exactly one
 * owner is set.
 */
final class CancelDeleteAction extends AbstractAction {
	private ConstantOidsPanel constants;
	private SnmpInterfacesPanel interfaces;

	CancelDeleteAction(ConstantOidsPanel owner, String name) {
		super(name);
		this.constants = owner;
	}

	CancelDeleteAction(SnmpInterfacesPanel owner, String name) {
		super(name);
		this.interfaces = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (constants != null) {
			constants.form.clear();
			constants.updating = false;
			constants.updateButtons();
		} else {
			interfaces.statusBar.clear();
			interfaces.busy = false;
			interfaces.updateButtons();
		}
	}
}
