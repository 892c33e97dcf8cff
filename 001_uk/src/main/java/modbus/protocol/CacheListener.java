package modbus.protocol;

/**
 * Listener for changes of the values held in a ModbusCache.
 */
public interface CacheListener {
	void valueChanged(CacheEvent event);
}
