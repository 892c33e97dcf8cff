/*
 * Runs the confirmed delete on the constant OIDs panel. It clears the form's message, deletes the
 * selected entries, then clears updating and recomputes the buttons for the new state.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteEntriesAction extends AbstractAction {
	private ConstantOidsPanel owner;

	DeleteEntriesAction(ConstantOidsPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.form.clear();
		owner.deleteSelectedEntries();
		owner.updating = false;
		owner.updateButtons();
	}
}
