/*
 * Offers a choice field labelled Type that lists four Modbus register types (Holding, Input, Coil
 * and Discrete), shows each by its own description, and sets a tooltip and the Y mnemonic.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.KeyEvent;

import gui.ChoiceField;
import modbus.protocol.RegisterType;

/** Modbus register type selector. */
public final class RegisterTypeSelector extends ChoiceField {

	/**
	 * Creates a RegisterTypeSelector with every possible register type.
	 */
	public RegisterTypeSelector() {

		super("Type", new RegisterType[] {
			RegisterType.Holding,
			RegisterType.Input,
			RegisterType.Coil,
			RegisterType.Discrete,
		}, new String[] {
			RegisterType.Holding.getDescription(),
			RegisterType.Input.getDescription(),
			RegisterType.Coil.getDescription(),
			RegisterType.Discrete.getDescription(),
		});

		setToolTip("Modbus register type");
		setMnemonic(KeyEvent.VK_Y);

	}

}
