/*
 * Handles the constant OIDs panel's Delete button. It acts only when getSelectedEntries returns at
 * least one entry: it sets updating and shows a confirmation question on the form, with yesAction
 * and noAction as the answers. With no entries selected the press does nothing.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteEntriesHandler implements ActionListener {
	private ConstantOidsPanel owner;
	private Action yesAction;
	private Action noAction;

	DeleteEntriesHandler(ConstantOidsPanel owner, Action yesAction, Action noAction) {
		this.owner = owner;
		this.yesAction = yesAction;
		this.noAction = noAction;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.getSelectedEntries().length != 0) {
			owner.updating = true;
			owner.form.clear();
			owner.form.showQuestion("Delete selected constant OIDs?", yesAction, noAction);
			// updateButtons runs last, so the buttons see updating already set while the question
			// is open.
			owner.updateButtons();
		}
	}
}
