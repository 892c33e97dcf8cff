package gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel laying out rows of fields: each label in the first column, its field in the second.
 */
public class GridPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Next free row */
	private int row;

	public GridPanel() {
		super(new GridBagLayout());
	}

	/**
	 * @return constraints for the cell at column x, row y, anchored west
	 */
	public static GridBagConstraints constraintsAt(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 5, 2, 5);
		return c;
	}

	/**
	 * @return constraints for the next row, spanning all columns
	 */
	public GridBagConstraints createConstraints() {
		GridBagConstraints c = constraintsAt(0, row++);
		c.gridwidth = GridBagConstraints.REMAINDER;
		return c;
	}

	/**
	 * Add the field and its label (if any) as the next row.
	 */
	public void addField(ValueField field) {
		addField(field.getLabel(), field.getComponent());
	}

	/**
	 * @param label
	 *            label in the first column, or null
	 */
	public void addField(JLabel label, JComponent field) {
		if (label != null)
			add(label, constraintsAt(0, row));
		GridBagConstraints c = constraintsAt(1, row++);
		c.weightx = 1;
		add(field, c);
	}

	/**
	 * Add an empty row of the given height in pixels.
	 */
	public void addGap(int height) {
		add(Box.createVerticalStrut(height), createConstraints());
	}

	/**
	 * Add the component as the next row, spanning all columns.
	 */
	public void addComponent(JComponent component) {
		add(component, createConstraints());
	}
}
