/*
 * Passes each change event on to the selection panel so that it updates its state; the event is
 * not read.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ModbusStateListener implements ChangeListener {

	private SelectionPanel panel;

	ModbusStateListener(SelectionPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		panel.updateState();
	}

}
