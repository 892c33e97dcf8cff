/*
 * Choice field for the Modbus register type, offering Holding, Input, Coil and Discrete in that
 * order, each shown by its own label.
 */
package uk.co.norrotec.modsnmp;

import gui.ChoiceField;

/**
 * Register type field.
 */
public final class RegisterTypeField extends ChoiceField {
	public RegisterTypeField() {
		super("Type", new ValueType[] { ValueType.Holding, ValueType.Input, ValueType.Coil, ValueType.Discrete },
			new String[] { ValueType.Holding.getLabel(), ValueType.Input.getLabel(), ValueType.Coil.getLabel(), ValueType.Discrete.getLabel() });
		setHint("Modbus register type");
		setMnemonic('Y');
	}
}
