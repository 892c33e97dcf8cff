package model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.norrotec.util.Callback;

/**
 * Calls its callbacks whenever the service publishes a new state.
 */
public final class StateNotifier {

	private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

	public void add(Callback callback) {
		callbacks.add(callback);
	}

	/** @param state the new state; the callbacks read it from its owner */
	public void fire(ServiceState state) {
		for (Callback callback : callbacks)
			callback.call();
	}
}
