/*
 * Keeps the list-data listeners of a list model and passes each ListDataEvent to them, calling the
 * listener method that matches the event's type.
 */
package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * List of {@link ListDataListener}s of a list model and the firing of events to them.
 */
public final class ListenerList {

	/**
	 * Copy-on-write, so a listener may add or remove listeners during fire; the loop runs over the
	 * list as it was when the loop began.
	 */
	private final List<ListDataListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ListDataListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ListDataListener listener) {
		listeners.remove(listener);
	}

	public void fire(ListDataEvent e) {
		for (ListDataListener l : listeners) {
			switch (e.getType()) {
			case ListDataEvent.INTERVAL_ADDED:
				l.intervalAdded(e);
				break;
			case ListDataEvent.INTERVAL_REMOVED:
				l.intervalRemoved(e);
				break;
			// Any type other than added or removed goes to contentsChanged.
			default:
				l.contentsChanged(e);
			}
		}
	}

	public void fireContentsChanged(Object source, int index0, int index1) {
		if (!listeners.isEmpty())
			fire(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1));
	}
}
