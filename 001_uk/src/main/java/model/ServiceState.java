package model;

/**
 * State of the service at one moment; a new object is published at each change.
 */
public final class ServiceState {

	public final boolean running;
	public final boolean failed;
	public final boolean startable;

	public ServiceState(boolean running, boolean failed, boolean startable, boolean busy) {
		this.running = running;
		this.failed = failed;
		this.startable = startable;
	}
}
