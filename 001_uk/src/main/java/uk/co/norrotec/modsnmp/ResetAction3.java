package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the panel's pending work: clears the status bar, removes every target, then leaves busy
 * mode.
 */
final class ResetAction3 extends AbstractAction {
	private TrapTargetsPanel	owner;

	ResetAction3(TrapTargetsPanel owner, String i_name) {
		super(i_name);
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent i_event) {
		owner.statusBar.clear();
		owner.deleteAll();
		// Busy is cleared before updateButtons so the buttons reflect the idle state.
		owner.busy = false;
		owner.updateButtons();
	}
}
