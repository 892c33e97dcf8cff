package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import event.ChangeFirer;
import event.ChangeListener;

/**
 * Labelled text field. An edit is taken when the field loses the focus or Enter is pressed, and
 * only if the text is valid: then the listeners are told. Errors are shown in the form's status
 * bar, prefixed with the field's name.
 */
public class TextEntryField implements ValueField {
	final StatusBar bar;
	final String name;

	private final JLabel label;
	private final JTextComponent text;
	private final JComponent component;
	private final boolean allowEmpty;
	private final ChangeFirer listeners = new ChangeFirer();

	private Validator verifier;

	/** Text last taken and told to the listeners */
	private String taken = "";

	/** Error this field has shown, or null */
	private String shownError;

	public TextEntryField(StatusBar bar, String name) {
		this(bar, name, true);
	}

	/**
	 * @param allowEmpty
	 *            whether the field may be left empty
	 */
	public TextEntryField(StatusBar bar, String name, boolean allowEmpty) {
		this(bar, name, allowEmpty, new JTextField(), null);
	}

	/**
	 * @param component
	 *            component holding the text component, or null to show it alone
	 */
	TextEntryField(StatusBar bar, String name, boolean allowEmpty, JTextComponent text,
			JComponent component) {
		this.bar = bar;
		this.name = name;
		this.allowEmpty = allowEmpty;
		this.text = text;
		this.component = component == null ? text : component;
		label = new JLabel(name + ":");
		label.setLabelFor(text);
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (!e.isTemporary())
					take();
			}
		});
		if (text instanceof JTextField) {
			((JTextField) text).addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					take();
				}
			});
		}
	}

	/**
	 * Take the text entered if it changed and is valid.
	 */
	private void take() {
		if (text.getText().equals(taken) || !isValueValid())
			return;
		taken = text.getText();
		listeners.fire(this, false);
	}

	/**
	 * @return why the text (not empty) is not valid, or null if it is
	 */
	String check(String text) {
		return null;
	}

	/**
	 * @return the text showing the value
	 */
	String format(Object value) {
		return String.valueOf(value);
	}

	@Override
	public boolean isValueValid() {
		String t = text.getText();
		boolean empty = t.trim().length() == 0;
		boolean nothingToCheck = !text.isEnabled() || (empty && allowEmpty);
		String error = null;
		if (!nothingToCheck)
			error = empty ? "Value missing" : check(t);
		if (error != null) {
			shownError = name + ": " + error;
			if (bar != null)
				bar.showError(shownError);
			return false;
		}
		if (shownError != null) {
			if (bar != null)
				bar.clearMessage(shownError);
			shownError = null;
		}
		if (verifier != null) {
			String result = verifier.validate(t, nothingToCheck);
			if (result == null)
				return false;
			if (!result.equals(t))
				text.setText(result);
		}
		return true;
	}

	public void setVerifier(Validator verifier) {
		this.verifier = verifier;
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * Set the text; the listeners are told if it differs from the text taken before.
	 */
	public void setText(String value) {
		text.setText(value);
		if (!value.equals(taken)) {
			taken = value;
			listeners.fire(this, false);
		}
	}

	@Override
	public Object getValue() {
		return getText();
	}

	/**
	 * @param value
	 *            the value, or null for an empty field
	 */
	@Override
	public void setValue(Object value) {
		setText(value == null ? "" : format(value));
	}

	@Override
	public boolean isChanged(Object original) {
		Object value = getValue();
		return original == null ? value != null : !original.equals(value);
	}

	@Override
	public void refresh() {
		text.setText(taken);
	}

	public void focus() {
		text.requestFocusInWindow();
	}

	@Override
	public void setToolTip(String tip) {
		text.setToolTipText(tip);
	}

	@Override
	public void setMnemonic(int key) {
		label.setDisplayedMnemonic(key);
	}

	@Override
	public void setMnemonicIndex(int key, int index) {
		setMnemonic(key);
		if (index >= 0 && index < label.getText().length())
			label.setDisplayedMnemonicIndex(index);
	}

	@Override
	public void setEnabled(boolean enabled) {
		text.setEnabled(enabled);
		label.setEnabled(enabled);
	}

	@Override
	public void setColumns(int columns) {
		((JTextField) text).setColumns(columns);
	}

	@Override
	public JComponent getComponent() {
		return component;
	}

	@Override
	public JLabel getLabel() {
		return label;
	}

	@Override
	public void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeListener(ChangeListener listener) {
		listeners.removeListener(listener);
	}
}
