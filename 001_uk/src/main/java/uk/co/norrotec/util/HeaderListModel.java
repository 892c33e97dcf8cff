package uk.co.norrotec.util;

import event.ListenerList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Presents an extra header entry at index 0 ahead of the source's elements.
 */
public final class HeaderListModel implements ListModel {

	/* Fields */

	/* Immutable */
	private final ListModel source;

	final ListenerList listeners;

	/** @param source
	 *            the model whose elements follow the header entry */
	public HeaderListModel(ListModel source) {
		this.source = source;
		listeners = new ListenerList();
		source.addListDataListener(new ListDataForwarder(this));
	}

	@Override
	public final int getSize() {
		// The size is one more than the source's, for the header entry.
		return source.getSize() + 1;
	}

	@Override
	public final Object getElementAt(int index) {
		// Index 0, or anything below it, is the header and reads as null.
		if (index <= 0)
			return null;
		return source.getElementAt(index - 1);
	}

	@Override
	public final void addListDataListener(ListDataListener l) {
		listeners.addListener(l);
	}

	@Override
	public final void removeListDataListener(ListDataListener l) {
		listeners.removeListener(l);
	}

	/** Re-fire an event from the source model, with indices shifted past the header entry. */
	void relayEvent(ListDataEvent event) {
		// Indices shift by one past the header, so a source change at 2..3 is fired as 3..4.
		listeners.fire(new ListDataEvent(this, event.getType(),
				event.getIndex0() + 1, event.getIndex1() + 1));
	}
}
