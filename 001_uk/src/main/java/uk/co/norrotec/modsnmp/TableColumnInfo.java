/*
 * Describes one column of the interfaces table and builds its Swing TableColumn, sizing it to fit
 * both a character count and the header text.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.TableColumn;

import gui.AlignedCellRenderer;
import gui.TextWidths;

final class TableColumnInfo {
	final int		index;
	final String	header;
	final Class		valueClass;
	TableColumn		column;

	TableColumnInfo(SnmpInterfacesPanel owner, int i_index, String i_name,
		String i_header, int i_mnemonic, int i_size, int i_alignment,
		Class i_valueClass) {
		this.index = i_index;
		this.header = i_header;
		this.valueClass = i_valueClass;
		column = new TableColumn(i_index);
		column.setHeaderValue(i_header);
		int i_width = TextWidths.charsWidth(i_size);
		int i_headerWidth = TextWidths.stringWidth(i_header);
		// The preferred width is the larger of the two, so a header wider than i_size characters
		// is not clipped.
		if (i_headerWidth > i_width) {
			i_width = i_headerWidth;
		}
		column.setPreferredWidth(i_width);
		// Only String columns get the aligned renderer with the given alignment; other value
		// classes keep the table's default renderer.
		if (i_valueClass == String.class) {
			AlignedCellRenderer i_alignedCellRenderer = new AlignedCellRenderer();
			i_alignedCellRenderer.setHorizontalAlignment(i_alignment);
			column.setCellRenderer(i_alignedCellRenderer);
		}
	}
}
