package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import snmp.agent.SnmpType;

/**
 * Responds to changes of the SNMP type of a variable by passing the new type
 * to the bit names editor.
 */
final class SnmpTypeListener implements ChangeListener {

	private ConstantEditor uif;

	/**
	 * @param uif the window for which the listener is administered.
	 */
	SnmpTypeListener(ConstantEditor uif) {
		this.uif = uif;
	}

	@Override
	public void stateChanged(ChangeEvent ce) {
		// Reads the selector, not the event, so the editor follows the type currently shown.
		uif.valueField.setSyntax((SnmpType) uif.constantTypeField.getValue());
	}
}
