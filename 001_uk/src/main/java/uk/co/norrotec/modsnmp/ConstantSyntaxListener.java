package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;
import snmp.agent.SnmpType;

/**
 * Follows the type field of the constant OID add form or edit form: the value field takes the new
 * syntax, and on the add form the type's default value. Exactly one owner is set.
 */
final class ConstantSyntaxListener implements ChangeListener {
	private ConstantAddPanel addPanel;
	private ConstantEditor editor;

	ConstantSyntaxListener(ConstantAddPanel owner) {
		this.addPanel = owner;
	}

	ConstantSyntaxListener(ConstantEditor owner) {
		this.editor = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		if (addPanel != null) {
			SnmpType type = (SnmpType) addPanel.typeField.getValue();
			addPanel.valueField.setSyntax(type);
			addPanel.valueField.setValue(type.defaultValue());
		} else {
			editor.valueField.setSyntax((SnmpType) editor.constantTypeField.getValue());
		}
	}
}
