/*
 * Passes a button press to EngineIdPanel.deleteSelected, so the panel decides which users are
 * removed and what is reported.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteUsersListener implements ActionListener {
	private EngineIdPanel owner;

	DeleteUsersListener(EngineIdPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.deleteSelected();
	}
}
