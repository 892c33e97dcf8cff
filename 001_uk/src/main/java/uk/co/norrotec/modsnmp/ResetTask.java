package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Updates the enabled state and the buttons of the interface editor.
 */
final class ResetTask implements Callback {

	private ModbusInterfaceEditor p;

	/**
	 * @param p the editor for which the task is administered.
	 */
	ResetTask(ModbusInterfaceEditor p) {
		this.p = p;
	}

	@Override
	public void call() {
		// Enabled state is updated first, then the buttons.
		p.updateEnabledState();
		p.updateButtons();
	}
}
