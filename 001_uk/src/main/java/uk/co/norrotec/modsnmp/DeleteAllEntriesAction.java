/*
 * Yes answer to the delete-all question on the constant OIDs page. It empties the list, rebuilds
 * its index, ends the updating state and refreshes the buttons.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAllEntriesAction extends AbstractAction {
	private ConstantOidsPanel owner;
	private EntryListModel model;

	DeleteAllEntriesAction(ConstantOidsPanel owner, String name, EntryListModel model) {
		super(name);
		this.owner = owner;
		this.model = model;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.form.clear();
		model.clear();
		model.rebuildIndex();
		// updating was set when the question was asked; it is cleared before updateButtons runs.
		owner.updating = false;
		owner.updateButtons();
		owner.form.showMessage("All entries deleted");
	}
}
