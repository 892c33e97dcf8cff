package event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of {@link ChangeListener}s and the firing of a {@link ChangeEvent} to them.
 */
public final class ChangeFirer {

	private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void fire(Object source, boolean changing) {
		if (listeners.isEmpty())
			return;
		ChangeEvent e = new ChangeEvent(source, changing);
		for (ChangeListener l : listeners)
			l.stateChanged(e);
	}
}
