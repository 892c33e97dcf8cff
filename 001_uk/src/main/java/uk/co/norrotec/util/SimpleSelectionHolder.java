/*
 * Holds one value under the holder's own lock. It fires a change event, after leaving that lock,
 * only when the new value is not equal to the old one.
 */
package uk.co.norrotec.util;

import event.ChangeFirer;
import event.ChangeListener;

/**
 * Holds one value and tells listeners when it changes
 */
public final class SimpleSelectionHolder implements SelectionHolder {

	private Object selection;

	private final ChangeFirer listeners = new ChangeFirer();

	public SimpleSelectionHolder(Object selection) {
		this.selection = selection;
	}

	@Override
	public synchronized Object getSelection() {
		return selection;
	}

	@Override
	public void setSelection(Object selection) {
		synchronized (this) {
			// Equal values, including null replacing null, are ignored, so listeners get no event
			// for them.
			if (selection == null ? this.selection == null : selection.equals(this.selection))
				return;
			this.selection = selection;
		}
		// The event names this holder as its source, with changing set to false.
		listeners.fire(this, false);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}
}
