/*
 * Swing action that resets the owner's search bar, empties the entry list model, clears the
 * owner's busy flag and then updates the owner's buttons, so they reflect the emptied list.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 
 * The action that clears the entry list.
 *
 */
@SuppressWarnings("serial")
final class DiscardChangesAction
	extends AbstractAction {
	
	/* Construction-time attributes. */
	
	private ConstantOidsPanel owner;
	private EntryListModel model;
	DiscardChangesAction(ConstantOidsPanel owner, String name, EntryListModel model){
		super(name);
		this.owner = owner;
		this.model = model;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.searchBar.reset();
		model.clear();
		owner.busy = false;
		owner.updateButtons();
	}
}
