package gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

import event.ChangeFirer;
import event.ChangeListener;
import uk.co.norrotec.util.ListComboBoxModel;

/**
 * Labelled drop-down choice. Its value is the selected item; where values are given with labels,
 * each value is shown by the label at the same position. An editable choice (the constructor with
 * a status bar) holds text, checked by its {@link Validator}.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ChoiceField implements ValueField {
	private final JLabel label;
	private final JComboBox combo;
	private final ChangeFirer listeners = new ChangeFirer();

	/** Values and their labels (parallel arrays), or null where the items show themselves */
	private Object[] values;
	private String[] labels;

	private Validator verifier;

	public ChoiceField(String name, Object[] values, String[] labels) {
		this(name, values, labels, null, false);
	}

	public ChoiceField(String name, Object[] values, boolean editable) {
		this(name, values, null, null, editable);
	}

	/**
	 * @param selected
	 *            value selected at first, or null for none
	 */
	public ChoiceField(String name, Object[] values, String[] labels, Object selected,
			boolean editable) {
		this(name, new DefaultComboBoxModel(values), editable);
		this.values = values;
		this.labels = labels;
		combo.setSelectedItem(selected);
	}

	/**
	 * Choice among the elements of a list, following its changes.
	 */
	public ChoiceField(String name, ListModel list, boolean editable) {
		this(name, new ListComboBoxModel(list, false), editable);
	}

	/**
	 * @param model
	 *            the items, or null for none (see {@link #setList(ListModel)})
	 */
	public ChoiceField(String name, ComboBoxModel model) {
		this(name, model == null ? new DefaultComboBoxModel() : model, false);
	}

	/**
	 * Editable choice of text; its validator shows errors in the status bar.
	 */
	public ChoiceField(StatusBar bar, String name) {
		this(name, new DefaultComboBoxModel(), true);
	}

	private ChoiceField(String name, ComboBoxModel model, boolean editable) {
		label = new JLabel(name + ":");
		combo = new JComboBox(model);
		combo.setEditable(editable);
		label.setLabelFor(combo);
		combo.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, labelOf(value), index, isSelected,
						cellHasFocus);
			}
		});
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				listeners.fire(ChoiceField.this, false);
			}
		});
	}

	/**
	 * @return the label of the value, or the value itself if it has none
	 */
	Object labelOf(Object value) {
		if (labels != null) {
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(value))
					return labels[i];
			}
		}
		return value;
	}

	private String editorText() {
		Object item = combo.getEditor().getItem();
		return item == null ? "" : item.toString();
	}

	public void setVerifier(Validator verifier) {
		this.verifier = verifier;
	}

	@Override
	public boolean isValueValid() {
		if (!combo.isEditable() || verifier == null)
			return true;
		String text = editorText();
		String result = verifier.validate(text, !combo.isEnabled());
		if (result == null)
			return false;
		if (!result.equals(text))
			setSelectedText(result);
		return true;
	}

	/**
	 * @return whether the validator accepts the text (if not, it shows why)
	 */
	public boolean isValidText(String text) {
		return verifier == null || verifier.validate(text, false) != null;
	}

	public void setSelectedText(String text) {
		combo.setSelectedItem(text);
		combo.getEditor().setItem(text);
	}

	/**
	 * Offer these texts instead of the items before.
	 */
	@Override
	public void setItems(String[] items) {
		String text = editorText();
		values = null;
		labels = null;
		combo.setModel(new DefaultComboBoxModel(items));
		if (combo.isEditable())
			setSelectedText(text);
	}

	public void setItemList(List<String> items) {
		setItems(items.toArray(new String[items.size()]));
	}

	/**
	 * Offer the elements of the list instead, following its changes; null offers nothing.
	 */
	public void setList(ListModel list) {
		combo.setModel(list == null ? new DefaultComboBoxModel()
				: list instanceof ComboBoxModel ? (ComboBoxModel) list : new ListComboBoxModel(list, false));
	}

	public void setDefaultSelection(int index) {
		combo.setSelectedIndex(index);
	}

	public void setMaximumRowCount(int rows) {
		combo.setMaximumRowCount(rows);
	}

	@Override
	public void refresh() {
		if (combo.isEditable())
			combo.getEditor().setItem(combo.getSelectedItem());
		combo.repaint();
	}

	@Override
	public void setToolTip(String text) {
		combo.setToolTipText(text);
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
		combo.setEnabled(enabled);
		label.setEnabled(enabled);
	}

	@Override
	public void setColumns(int columns) {
		combo.setPrototypeDisplayValue("n".repeat(columns));
	}

	@Override
	public JComponent getComponent() {
		return combo;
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
		Object value = getValue();
		return original == null ? value != null : !original.equals(value);
	}

	/**
	 * Select the value (for an editable choice: show its text).
	 */
	@Override
	public void setValue(Object value) {
		if (combo.isEditable())
			setSelectedText(value == null ? "" : value.toString());
		else
			combo.setSelectedItem(value);
	}

	/**
	 * @return the value selected, or null; for an editable choice the text shown
	 */
	@Override
	public Object getValue() {
		if (combo.isEditable())
			return editorText();
		return combo.getSelectedItem();
	}
}
