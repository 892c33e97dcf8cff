/*
 * Builds one Swing TableColumn for a model column: it sets the header text, a preferred width wide
 * enough for both the requested character count and the header, an aligned renderer for String
 * columns, and the requested horizontal alignment.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import gui.AlignedCellRenderer;
import gui.TextWidths;

final class ColumnSpec {
	final int index;
	final String header;
	final Class type;
	TableColumn column;
	
	ColumnSpec(TrapTargetsPanel owner, int col,
			String name, String header, int min, int preferred,
			int alignment, Class type) {
		this.index = col;
		this.header = header;
		this.type = type;
		column = new TableColumn(col);
		column.setHeaderValue(header);
		// Wide enough for the requested number of characters and the header
		preferred = TextWidths.charsWidth(preferred);
		min = TextWidths.stringWidth(header);
		if (min > preferred) {
			preferred = min;
		}
		column.setPreferredWidth(preferred);
		if (type == String.class) {
			column.setCellRenderer(new AlignedCellRenderer());
		}
		if (alignment != SwingConstants.LEFT) {
			// The renderer is cast to JLabel so that its alignment can be set.
			JLabel label = (JLabel) column.getCellRenderer();
			label.setHorizontalAlignment(alignment);
		}
	}
}
