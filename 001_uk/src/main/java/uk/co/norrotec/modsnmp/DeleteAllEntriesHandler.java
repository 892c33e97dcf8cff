/*
 * Delete-all button of the constant OIDs page. When the list has entries, it marks the page as
 * updating and asks on the form whether to delete everything.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteAllEntriesHandler implements ActionListener {
	private ConstantOidsPanel owner;
	private EntryListModel model;
	private Action yesAction;
	private Action noAction;

	DeleteAllEntriesHandler(ConstantOidsPanel owner, EntryListModel model, Action yesAction,
			Action noAction) {
		this.owner = owner;
		this.model = model;
		this.yesAction = yesAction;
		this.noAction = noAction;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (model.getSize() != 0) {
			owner.updating = true;
			// The form is cleared first so the question replaces any earlier message; the yes and
			// no actions each clear updating again.
			owner.form.clear();
			owner.form.showQuestion("Delete ALL constant OIDs?", yesAction, noAction);
			owner.updateButtons();
		}
	}
}
