package gui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import event.ChangeListener;

/**
 * A labelled input of one value on a form.
 */
public interface ValueField {
	/**
	 * Check the value entered; a field that is not valid shows why.
	 */
	boolean isValueValid();

	/**
	 * Show the field's value again, dropping an edit not taken yet.
	 */
	void refresh();

	void setToolTip(String text);

	/**
	 * Set the texts offered for choice; a field without a list of items ignores them.
	 */
	default void setItems(String[] items) {
	}

	/**
	 * @param key
	 *            key code (KeyEvent.VK_...) or character of the mnemonic
	 */
	void setMnemonic(int key);

	/**
	 * @param index
	 *            index of the character of the label to underline
	 */
	void setMnemonicIndex(int key, int index);

	void setEnabled(boolean enabled);

	/**
	 * Set the width of the field in characters.
	 */
	void setColumns(int columns);

	JComponent getComponent();

	/**
	 * @return the field's label, or null if it has none
	 */
	JLabel getLabel();

	/**
	 * Add a listener told when the value changes.
	 */
	void addListener(ChangeListener listener);

	void removeListener(ChangeListener listener);

	/**
	 * @return whether the field's value differs from the given one
	 */
	boolean isChanged(Object original);

	void setValue(Object value);

	Object getValue();
}
