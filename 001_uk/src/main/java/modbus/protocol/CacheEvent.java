/*
 * Event raised by a ModbusCache for one register: the cache is the event source, and the
 * register's address and value are stored as given.
 */
package modbus.protocol;

import java.util.EventObject;

/**
 * A change of the value of one cached register.
 */
public class CacheEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int address;

	private final long value;

	public CacheEvent(ModbusCache source, int address, long value) {
		super(source);
		this.address = address;
		this.value = value;
	}

	public final int getAddress() {
		return address;
	}

	public final long getValue() {
		return value;
	}
}
