/*
 * Passes each change event on to the Modbus server panel, which notifies its own listeners.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ModbusServerStatusListener implements ChangeListener {
	private ModbusServerPanel owner;

	ModbusServerStatusListener(ModbusServerPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		owner.notifyListeners();
	}
}
