/*
 * Maps each child element of the Modbus server section to a typed handler that writes into the
 * shared settings object. The section's listeners are told once, after the section ends.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.IntegerHandler;
import xml.StringHandler;

/** Reads the "modbusServer" section into the Modbus server settings. */
final class ModbusServerHandler extends AttributeHandler {

	private final ModbusServerSettings settings;

	ModbusServerHandler(ModbusServerSettings settings) {
		this.settings = settings;
	}

	@Override
	public final AttributeHandler child(String name) {
		// Names match case-insensitively, and each handler casts the value its parser produced,
		// such as a Boolean for enabled.
		if (name.equalsIgnoreCase("enabled")) {
			return new BooleanHandler(v -> settings.setEnabled(((Boolean) v).booleanValue()));
		}
		if (name.equalsIgnoreCase("host")) {
			return new StringHandler(v -> settings.setHost((String) v));
		}
		if (name.equalsIgnoreCase("port")) {
			// The port is kept to 1..65535, the range of TCP ports, and the end-of-message timeout
			// to 1..10000.
			return new IntegerHandler(1, 65535, v -> settings.setPort(((Integer) v).intValue()));
		}
		if (name.equalsIgnoreCase("eomTimeout")) {
			return new IntegerHandler(1, 10000,
					v -> settings.setEomTimeout(((Integer) v).intValue()));
		}
		// Zero is allowed here because an idle timeout of 0 means connections are never closed.
		if (name.equalsIgnoreCase("idleTimeout")) {
			return new IntegerHandler(0, Integer.MAX_VALUE,
					v -> settings.setIdleTimeout(((Integer) v).intValue()));
		}
		// Null means this section has no element by that name.
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		// The section holds only child elements, so any text of its own is refused.
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		// The listeners fire once for the whole section rather than once per setting.
		settings.notifyListeners();
	}
}
