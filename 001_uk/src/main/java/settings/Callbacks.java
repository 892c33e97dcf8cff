package settings;

import modbus.protocol.BigValueFlags;
import uk.co.norrotec.util.HelpableException;
import app.BigValueSetting;
import config.ConfigWriter;
import config.Persistable;

/**
 * The big-value flags of an interface or device type, with their reading
 * from and writing to the settings file.
 */
public final class Callbacks implements BigValueSetting, Persistable {

	private BigValueFlags flags = new BigValueFlags();

	@Override
	public BigValueFlags getFlags() {
		return flags;
	}

	@Override
	public void setFlags(BigValueFlags flags) {
		this.flags = flags;
	}

	@Override
	public void save(ConfigWriter writer) {
		writer.put("littleEndian", flags.getHighBit());
		writer.put("wordRegisters", flags.getMidBit());
		writer.put("wordCount", flags.getLowBit());
	}

	/**
	 * @return the handler of the bigvalues element, which sets the flags
	 *         when the element ends.
	 */
	public xml.AttributeHandler createHandler() {
		return new xml.AttributeHandler() {
			private final boolean[] bits = { flags.getHighBit(),
					flags.getMidBit(), flags.getLowBit() };

			@Override
			public xml.AttributeHandler child(String name) {
				final int index;
				if (name.equalsIgnoreCase("littleEndian"))
					index = 0;
				else if (name.equalsIgnoreCase("wordRegisters"))
					index = 1;
				else if (name.equalsIgnoreCase("wordCount"))
					index = 2;
				else
					return null;
				return new xml.BooleanHandler(new xml.ValueHandler() {
					@Override
					public void setValue(Object value) {
						bits[index] = ((Boolean) value).booleanValue();
					}
				});
			}

			@Override
			public void finish(String text) throws HelpableException {
				flags = new BigValueFlags(bits[0], bits[1], bits[2]);
			}
		};
	}
}
