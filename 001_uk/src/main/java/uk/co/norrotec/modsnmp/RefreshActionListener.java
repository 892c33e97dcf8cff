/*
 * Resets the trap definition add panel's fields whenever the attached action fires, ignoring the
 * event itself.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private TrapDefAddPanel target;

	RefreshActionListener(TrapDefAddPanel target) {
		this.target = target;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		target.resetFields();
	}
}
