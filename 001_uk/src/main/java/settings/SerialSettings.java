package settings;

import java.io.IOException;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.io.SerialException;
import uk.co.norrotec.util.Reporter;
import config.ConfigWriter;
import config.Persistable;

/**
 * The serial endpoint of a Modbus interface: the device name.
 */
public final class SerialSettings implements Persistable {

	private String device = "";

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * Opens the serial port.
	 * 
	 * @throws SerialException
	 *             if the port cannot be opened.
	 */
	public Connection connect(Reporter reporter) throws SerialException {
		SerialConnection connection = new SerialConnection(device, reporter);
		try {
			connection.open();
		} catch (SerialException ex) {
			throw ex;
		} catch (IOException ex) {
			SerialException se = new SerialException("I102",
					"Can't open serial port " + device + ": " + ex.getMessage());
			se.initCause(ex);
			throw se;
		}
		return connection;
	}

	@Override
	public void save(ConfigWriter writer) {
		writer.put("device", device);
	}

	/**
	 * @return the handler of the serial element's children.
	 */
	public xml.AttributeHandler createHandler() {
		return new xml.AttributeHandler() {
			@Override
			public xml.AttributeHandler child(String name) {
				if (!name.equalsIgnoreCase("device"))
					return null;
				return new xml.StringHandler(new xml.ValueHandler() {
					@Override
					public void setValue(Object value) {
						device = (String) value;
					}
				});
			}
		};
	}
}
