/*
 * Presents a Modbus size as a ValueField backed by a ChoiceField offering 1, 16, 32 and 64. The
 * chosen size is held in size, while display, validation and listeners are delegated to the combo.
 * Validation uses a DataSizeValidator built over this field. The register type and SNMP type are
 * kept so that adjustSizeForType can coerce the size, and setRegisterType also switches the
 * tooltip between register bits and coil or input counts.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;

import event.ChangeListener;
import event.EventThread;
import modbus.protocol.RegisterType;
import snmp.agent.SnmpType;

/**
 * Field for the size of a Modbus register in bits, or the number of coils or
 * discrete inputs per SNMP instance.
 */
public final class RegisterSizeField
	implements gui.ValueField {

	final gui.ChoiceField sizeCombo;

	/**
	 * Current size value.
	 */
	int size;

	final gui.StatusBar statusBar;

	private final DataSizeValidator sizeValidator;

	RegisterType registerType;

	SnmpType valueType;

	public RegisterSizeField(
			gui.StatusBar statusBar, SnmpType type,
			RegisterType registerType) {
		EventThread.check();

		this.statusBar = statusBar;
		this.valueType = type;
		this.registerType = registerType;

		sizeValidator = new DataSizeValidator(this);
		sizeCombo = new gui.ChoiceField(statusBar, "Size");
		sizeCombo.setItemList(Arrays.asList(
				new String[] { "1", "16", "32", "64" }));
		// The initial size of 16 is set before the validator and SizeComboListener are attached to
		// the combo.
		setSize(16);
		sizeCombo.setVerifier(sizeValidator);
		sizeCombo.addListener(new SizeComboListener(this));

		setToolTip("Modbus register size in bits");
		setMnemonic(KeyEvent.VK_Z);
	}

	/**
	 * Change the size to one allowed for the current SNMP and register types.
	 */
	public final void adjustSizeForType() {
		// For coils and discrete inputs the size is a count. BITS and OctetString keep any size,
		// and Counter64 is capped at 64. Other types are capped at 32; for example, Integer32 with
		// 48 becomes 32, while 8 stays 8.
		if (registerType == RegisterType.Coil
				|| registerType == RegisterType.Discrete) {
			switch (valueType) {
			case BITS:
			case OctetString:
				/*
				 * Ok, no restrictions.
				 */
				break;
			case Float:
			case Float32:
			case Float64:
				throw new AssertionError(
						"Float with Coil/Discrete");
			case Counter64:
				if (size > 64) {
					setSize(64);
				}
				break;
			default:
				if (size > 32) {
					setSize(32);
				}
			}
		} else {
			// For Holding and Input registers, Counter64 must be 64. The 32-bit integer types
			// accept 16 or 32, otherwise 16; for example, Integer32 with 64 becomes 16. Float
			// falls back to 32 unless it is 32 or 64.
			switch (valueType) {
			case Counter64:
				if (size != 64) {
					setSize(64);
				}
				break;
			case Counter32:
			case Gauge32:
			case Integer32:
			case TimeTicks:
			case Unsigned32:
				if (size != 16 && size != 32) {
					setSize(16);
				}
				break;
			case BITS:
			case OctetString:
				if (size != 16 && size != 32 && size != 64) {
					setSize(16);
				}
				break;
			case Float:
				if (size != 32 && size != 64) {
					setSize(32);
				}
				break;
			case Float32:
				if (size != 32) {
					setSize(32);
				}
				break;
			case Float64:
				if (size != 64) {
					setSize(64);
				}
				break;
			}
		}
	}

	public final void setRegisterType(RegisterType type) {
		// Setting the same type again returns early. Only the tooltip changes; the size is not
		// adjusted here, so callers run adjustSizeForType afterwards.
		if (type == registerType) {
			return;
		}

		registerType = type;

		switch (type) {
		case Coil:
			setToolTip("Number of coils in each SNMP instance");
			break;
		case Discrete:
			setToolTip("Number of discrete inputs in each SNMP instance");
			break;
		case Holding:
		case Input:
			setToolTip("Size of Modbus register in bits");
			break;
		}
	}

	public final void setValueType(SnmpType type) {
		valueType = type;
	}

	public final Integer getSize() {
		return size;
	}

	public final void setSize(Integer candidate) {
		EventThread.check();
		// Accepts 1 to 1968 and throws IllegalArgumentException otherwise. A null candidate fails
		// when unboxed. On success the combo's text is set to match.
		if (candidate < 1 || candidate > 1968) {
			throw new IllegalArgumentException(
					"Value out of range: " + candidate);
		}
		size = candidate;
		sizeCombo.setSelectedText(Integer.toString(size));
	}

	public final boolean isValidSize(Integer candidate) {
		// Validity is whatever the combo accepts as text for the decimal form of the candidate.
		return sizeCombo.isValidText(candidate.toString());
	}

	@Override
	public final boolean isValueValid() {
		return sizeCombo.isValueValid();
	}

	@Override
	public final void refresh() {
		sizeCombo.refresh();
	}

	@Override
	public final void setToolTip(String text) {
		sizeCombo.setToolTip(text);
	}

	@Override
	public final void setItems(String[] labels) {
		sizeCombo.setItems(labels);
	}

	@Override
	public final void setMnemonic(int vk) {
		sizeCombo.setMnemonic(vk);
	}

	@Override
	public final void setMnemonicIndex(int rows, int columns) {
		sizeCombo.setMnemonicIndex(rows, columns);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		sizeCombo.setEnabled(enabled);
	}

	@Override
	public final void setColumns(int columns) {
		sizeCombo.setColumns(columns);
	}

	@Override
	public final JComponent getComponent() {
		return sizeCombo.getComponent();
	}

	@Override
	public final JLabel getLabel() {
		return sizeCombo.getLabel();
	}

	@Override
	public final void addListener(ChangeListener listener) {
		sizeCombo.addListener(listener);
	}

	@Override
	public final void removeListener(ChangeListener listener) {
		sizeCombo.removeListener(listener);
	}

	public final boolean checkValue(Object candidate) {
		return isValidSize((Integer) candidate);
	}

	@Override
	public final boolean isChanged(Object original) {
		// Compares by equals against the boxed current size, so an original of another type counts
		// as changed.
		return !getValue().equals(original);
	}

	@Override
	public final void setValue(Object value) {
		setSize((Integer) value);
	}

	@Override
	public final Object getValue() {
		return size;
	}

	/**
	 * Parse a size entered as text.
	 * 
	 * @param text
	 *            The text to parse.
	 * @return The size.
	 */
	final int parseSize(String text) {
		// Surrounding whitespace is trimmed, so " 32 " gives 32. Non-numeric text throws
		// NumberFormatException.
		return Integer.parseInt(text.trim());
	}
}
