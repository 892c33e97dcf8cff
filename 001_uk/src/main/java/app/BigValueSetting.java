package app;

import modbus.protocol.BigValueFlags;

/**
 * Holder of the flags telling how 32/64-bit values are laid out in Modbus registers.
 */
public interface BigValueSetting {
	BigValueFlags getFlags();

	void setFlags(BigValueFlags flags);
}
