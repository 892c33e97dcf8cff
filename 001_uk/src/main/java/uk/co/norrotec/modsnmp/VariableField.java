/*
 * Wraps a TextEntryField as a ValueField whose value is an SNMP Variable, shown as text in the
 * current syntax. The text field's verifier and listener are given this field itself, so the
 * syntax, the default OctetString value and its text are set before they are attached. Listeners
 * added here are held in this field's own ChangeFirer and get events through fireChanged, not
 * straight from the text field. setValue stores the variable and formats it into the text;
 * getValue returns the variable last stored.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.snmp4j.smi.Variable;

import event.ChangeFirer;
import event.ChangeListener;
import gui.StatusBar;
import gui.TextEntryField;
import gui.ValueField;
import snmp.agent.SnmpType;

/**
 * Text field whose value is an SNMP Variable of the current syntax. The text is checked by a
 * VariableFormatter and the held value is kept in step with the text by a ValueFieldHandler.
 */
public final class VariableField implements ValueField {
	final StatusBar statusBar;
	final String title;
	final TextEntryField valueField;
	final ChangeFirer listeners;

	SnmpType syntax;
	Variable value;

	public VariableField(StatusBar statusBar, String title) {
		this.statusBar = statusBar;
		this.title = title;
		listeners = new ChangeFirer();
		syntax = SnmpType.OctetString;
		value = syntax.defaultValue();
		valueField = new TextEntryField(statusBar, title, false);
		valueField.setVerifier(new VariableFormatter(this));
		valueField.setText(syntax.format(value));
		valueField.addListener(new ValueFieldHandler(this));
	}

	/** Set the syntax used to read and show the value. */
	public final void setSyntax(SnmpType syntax) {
		// Only the syntax changes here; the held value and the text shown keep their old form
		// until the next setValue.
		this.syntax = syntax;
	}

	public final boolean valueDiffers(Variable original) {
		// Uses the held Variable's equals, so a null original counts as different.
		return !value.equals(original);
	}

	final void fireChanged(boolean changing) {
		// The event names this field as its source and passes changing on as given.
		listeners.fire(this, changing);
	}

	@Override
	public final boolean isValueValid() {
		return valueField.isValueValid();
	}

	@Override
	public final void refresh() {
		valueField.refresh();
	}

	@Override
	public final void setToolTip(String text) {
		valueField.setToolTip(text);
	}

	@Override
	public final void setMnemonic(int mnemonic) {
		valueField.setMnemonic(mnemonic);
	}

	@Override
	public final void setMnemonicIndex(int mnemonic, int index) {
		valueField.setMnemonicIndex(mnemonic, index);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		valueField.setEnabled(enabled);
	}

	@Override
	public final void setColumns(int columns) {
		valueField.setColumns(columns);
	}

	@Override
	public final JComponent getComponent() {
		return valueField.getComponent();
	}

	@Override
	public final JLabel getLabel() {
		return valueField.getLabel();
	}

	@Override
	public final void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public final void removeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}

	@Override
	public final boolean isChanged(Object original) {
		// original must be a Variable or null, or the cast throws ClassCastException.
		return valueDiffers((Variable) original);
	}

	@Override
	public final void setValue(Object value) {
		this.value = (Variable) value;
		// The text is formatted with the syntax set at the time of the call, so a new syntax must
		// be set before the value it applies to.
		valueField.setText(syntax.format(this.value));
	}

	@Override
	public final Variable getValue() {
		return value;
	}
}
