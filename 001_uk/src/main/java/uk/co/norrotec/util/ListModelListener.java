package uk.co.norrotec.util;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Keeps the selection of a {@link ListComboBoxModel} in step with changes of its list
 */
final class ListModelListener implements ListDataListener {

	private final ListComboBoxModel owner;

	ListModelListener(ListComboBoxModel owner) {
		this.owner = owner;
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		owner.updateSelection();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		owner.updateSelection();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		owner.updateSelection();
	}
}
