package service;

/**
 * Told when the service starts or stops.
 */
public interface StateListener {
	void onStateChanged(boolean running);
}
