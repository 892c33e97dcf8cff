package uk.co.norrotec.modsnmp;

import javax.swing.table.TableColumn;

import gui.AlignedCellRenderer;
import gui.TextWidths;

/**
 * Stores information about the columns in a table.
 *
 */
final class TableColumnSpec2 {

	final int index;
	final String header;
	final Class type;
	TableColumn column;

	/**
	 * Creates a table column specification.
	 * @param owner the panel owning the table
	 * @param index column number (in model coordinates)
	 * @param name column name
	 * @param header column caption
	 * @param mnemonic unused
	 * @param maxCharacters maximum permissible number of characters
	 * @param type value class of the column
	 */
	TableColumnSpec2(final TrapDefinitionsPanel owner, final int index,
			final String name, final String header, final int mnemonic,
			final int maxCharacters, final Class type) {

		this.index = index;
		this.header = header;
		this.type = type;

		column = new TableColumn(index);
		column.setHeaderValue(header);

		// The preferred width is the larger of maxCharacters characters and the header text width,
		// so the caption always fits. The mnemonic parameter is ignored.
		int columnWidth = TextWidths.charsWidth(maxCharacters);
		int captionWidth = TextWidths.stringWidth(header);
		if (captionWidth > columnWidth) {
			columnWidth = captionWidth;
		}
		column.setPreferredWidth(columnWidth);

		// Only String columns get an AlignedCellRenderer; other types keep the table's default
		// renderer.
		if (type == String.class) {
			column.setCellRenderer(new AlignedCellRenderer());
		}

	}

}
