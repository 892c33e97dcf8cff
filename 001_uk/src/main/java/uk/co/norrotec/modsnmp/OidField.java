/*
 * Lets an SNMP OID be edited as text, while getValue returns an OID object instead of a string. An
 * OidTextValidator is set as the inner TextEntryField's verifier, and an OidUpdater listens for
 * its changes; both hold this object. Most ValueField methods are passed straight to the inner
 * field.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.snmp4j.smi.OID;

import event.ChangeListener;
import event.EventThread;
import gui.StatusBar;
import gui.TextEntryField;
import gui.ValueField;

public final class OidField implements ValueField {
	final TextEntryField field;
	final StatusBar statusBar;

	/**
	 * Last OID set through setOid; getValue returns this object.
	 */
	OID oid;
	private final OidTextValidator listener;
	final String name;

	public OidField(StatusBar statusBar, String name) {
		EventThread.check();
		this.statusBar = statusBar;
		this.name = name;
		listener = new OidTextValidator(this);
		field = new TextEntryField(statusBar, name);
		// The empty starting OID is shown before the verifier and OidUpdater are attached, so
		// OidUpdater is not called for the initial text.
		setOid(new OID());
		field.setVerifier(listener);
		field.addListener(new OidUpdater(this));
	}

	/**
	 * Sets the stored OID and the shown text together, so the two match after each call.
	 */
	private void setOid(OID value) {
		EventThread.check();
		oid = value;
		field.setText(oid.toString());
	}

	@Override
	public final boolean isValueValid() {
		return field.isValueValid();
	}

	@Override
	public final void refresh() {
		field.refresh();
	}

	@Override
	public final void setToolTip(String tooltip) {
		field.setToolTip(tooltip);
	}

	@Override
	public final void setItems(String[] actions) {
		field.setItems(actions);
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
	public final void addListener(ChangeListener listener) {
		field.addListener(listener);
	}

	@Override
	public final void removeListener(ChangeListener listener) {
		field.removeListener(listener);
	}

	@Override
	public final boolean isChanged(Object value) {
		OID oid = (OID) value;
		// Compares as text: the given OID is turned into a string with toString and checked
		// against the field.
		return field.isChanged(oid.toString());
	}

	@Override
	public final void setValue(Object value) {
		// The value must be an OID, or the cast fails.
		setOid((OID) value);
	}

	@Override
	public final Object getValue() {
		return oid;
	}
}
