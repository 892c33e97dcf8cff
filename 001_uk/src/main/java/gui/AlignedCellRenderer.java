package gui;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer whose alignment is set by {@link #setHorizontalAlignment(int)}.
 */
public class AlignedCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
}
