package uk.co.norrotec.modsnmp;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.snmp4j.smi.OID;

import event.ChangeListener;
import event.EventThread;
import gui.StatusBar;
import gui.TextEntryField;
import gui.ValueField;

/**
 * Text field whose value is an SNMP OID. The field's text and the held OID are kept in step by the
 * change listeners.
 */
public final class OidField implements ValueField {
	final TextEntryField field;
	final StatusBar tab;

	OID oid;
	private final OidTextValidator listener;
	final String name;

	public OidField(StatusBar tab, String name) {
		EventThread.check();
		this.tab = tab;
		this.name = name;
		listener = new OidTextValidator(this);
		field = new TextEntryField(tab, name);
		// Starts with an empty OID so getValue never returns null. This runs before the listeners
		// are attached, so the initial text does not trigger them.
		setOid(new OID());
		field.addChangeListener(listener);
		field.addChangeListener(new OidUpdater(this));
	}

	private void setOid(OID value) {
		EventThread.check();
		// The OID is stored before the text is set, so listeners reacting to the text already see
		// the new value.
		oid = value;
		field.setText(oid.toString());
	}

	@Override
	public final boolean isValid() {
		return field.isValid();
	}

	@Override
	public final void refresh() {
		field.refresh();
	}

	@Override
	public final void setToolTipText(String tooltip) {
		field.setToolTipText(tooltip);
	}

	@Override
	public final void setActions(String[] actions) {
		field.setActions(actions);
	}

	@Override
	public final void setMnemonic(int mnemonic) {
		field.setMnemonic(mnemonic);
	}

	@Override
	public final void setMnemonicIndex(int mnemonic, int index) {
		field.setMnemonicIndex(mnemonic, index);
	}

	@Override
	public final void setEnabled(boolean enable) {
		field.setEnabled(enable);
	}

	@Override
	public final void setColumns(int columns) {
		field.setColumns(columns);
	}

	@Override
	public final JComponent getComponent() {
		return field.getComponent();
	}

	@Override
	public final JLabel getLabel() {
		return field.getLabel();
	}

	@Override
	public final void addChangeListener(ChangeListener listener) {
		field.addChangeListener(listener);
	}

	@Override
	public final void removeChangeListener(ChangeListener listener) {
		field.removeChangeListener(listener);
	}

	@Override
	public final boolean isChanged(Object value) {
		// Compares by string form. A null value throws.
		OID oid = (OID) value;
		return field.isTextChanged(oid.toString());
	}

	@Override
	public final void setValue(Object value) {
		setOid((OID) value);
	}

	@Override
	public final Object getValue() {
		// Returns the held OID object itself, as last set or updated by the listeners.
		return oid;
	}
}
