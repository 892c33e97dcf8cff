package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes action events on to the editor, which reloads its fields.
 */
final class ActionHandler implements ActionListener {

	private ConstantEditor uif;

	/**
	 * @param uif the window for which the listener is administered.
	 */
	ActionHandler(ConstantEditor uif) {
		this.uif = uif;
	}

	/**
	 * @param ae the action event instance describing the event.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// The event itself is not passed on; the window decides what to do.
		uif.refreshFields();
	}
}
