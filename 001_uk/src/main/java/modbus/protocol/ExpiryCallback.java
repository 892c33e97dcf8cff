package modbus.protocol;

import uk.co.norrotec.util.Callback;

/**
 * Callback of a poll started because cached values expired: the values are
 * now in the cache, so only a debug line is written.
 */
final class ExpiryCallback implements Callback {

	private final ModbusCache owner;

	ExpiryCallback(ModbusCache owner) {
		this.owner = owner;
	}

	@Override
	public final void call() {
		owner.reporter.debug("cache.poll: expired values read");
	}
}
