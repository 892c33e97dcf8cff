/*
 * Passes a button press to EngineIdPanel.deleteAll, so the panel decides which users are removed
 * and how the result is reported.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAllUsersListener implements ActionListener {
	private EngineIdPanel owner;

	DeleteAllUsersListener(EngineIdPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.deleteAll();
	}
}
