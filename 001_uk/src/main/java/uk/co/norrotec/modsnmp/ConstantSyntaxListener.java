package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import snmp.agent.SnmpType;

/**
 * Follows the type field of the constant OID add form: the value field takes the new syntax and
 * the type's default value.
 */
final class ConstantSyntaxListener implements ChangeListener {
	private ConstantAddPanel addPanel;

	ConstantSyntaxListener(ConstantAddPanel owner) {
		this.addPanel = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		SnmpType type = (SnmpType) addPanel.typeField.getValue();
		addPanel.valueField.setSyntax(type);
		addPanel.valueField.setValue(type.defaultValue());
	}
}
