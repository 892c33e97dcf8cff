/*
 * Handles an action by having the Modbus server panel load its fields again, which replaces any
 * edits in them.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModbusServerResetListener implements ActionListener {
	private ModbusServerPanel owner;

	ModbusServerResetListener(ModbusServerPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.loadFields();
	}
}
