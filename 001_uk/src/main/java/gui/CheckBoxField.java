/*
 * Wraps a JCheckBox, with an optional label, as a ValueField whose value is the box's selection as
 * a Boolean; each item change of the box is passed to the field's change listeners with this field
 * as the source.
 */
package gui;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import event.ChangeFirer;
import event.ChangeListener;

/**
 * Check box field; its value is a Boolean.
 */
public class CheckBoxField implements ValueField {
	private final JLabel label;
	private final JCheckBox box;
	private final ChangeFirer listeners = new ChangeFirer();

	/**
	 * Check box without a label of its own.
	 */
	public CheckBoxField(String text, boolean selected) {
		this(null, text, selected);
	}

	/**
	 * @param name
	 *            text of the field's label
	 * @param text
	 *            text beside the check box
	 */
	public CheckBoxField(String name, String text, boolean selected) {
		// The label gets a trailing colon; with no name there is no label, so getLabel returns
		// null and GridPanel places the box alone.
		label = name == null ? null : new JLabel(name + ":");
		box = new JCheckBox(text, selected);
		if (label != null)
			label.setLabelFor(box);
		box.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Fired as a finished change (changing false) for both selecting and deselecting.
				listeners.fire(CheckBoxField.this, false);
			}
		});
	}

	@Override
	public boolean isValueValid() {
		return true;
	}

	@Override
	public void refresh() {
		box.repaint();
	}

	@Override
	public void setToolTip(String text) {
		box.setToolTipText(text);
	}

	@Override
	public void setMnemonic(int key) {
		box.setMnemonic(key);
	}

	@Override
	public void setMnemonicIndex(int key, int index) {
		setMnemonic(key);
		// The displayed mnemonic index is set only when it falls within the box's text; for the
		// text "Enabled" and index 9, only the key is set.
		if (index >= 0 && index < box.getText().length())
			box.setDisplayedMnemonicIndex(index);
	}

	/**
	 * Set the mnemonic and the width in characters.
	 */
	public void setMnemonicAndWidth(int key, int columns) {
		setMnemonic(key);
		setColumns(columns);
	}

	@Override
	public void setEnabled(boolean enabled) {
		box.setEnabled(enabled);
		if (label != null)
			label.setEnabled(enabled);
	}

	@Override
	public void setColumns(int columns) {
		// Clearing the preferred size first makes getPreferredSize compute the natural size again,
		// so a smaller column count can shrink the box; the width never drops below that natural
		// width.
		box.setPreferredSize(null);
		Dimension size = box.getPreferredSize();
		size.width = Math.max(size.width, TextWidths.charsWidth(columns));
		box.setPreferredSize(size);
	}

	@Override
	public JComponent getComponent() {
		return box;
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

	@Override
	public boolean isChanged(Object original) {
		return !getValue().equals(original);
	}

	@Override
	public void setValue(Object value) {
		box.setSelected(((Boolean) value).booleanValue());
	}

	@Override
	public Object getValue() {
		return Boolean.valueOf(box.isSelected());
	}
}
