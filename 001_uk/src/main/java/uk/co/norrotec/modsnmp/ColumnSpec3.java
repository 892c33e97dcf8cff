/*
 * Builds one TableColumn for the device-type table, sized so that neither its requested width nor
 * its header text is cut off, and applies the requested alignment.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import gui.AlignedCellRenderer;
import gui.TextWidths;

final class ColumnSpec3 {
	final int index;
	final String headerText;
	final Class valueClass;
	TableColumn column;

	ColumnSpec3(DeviceTypeEditPanel dialog, int index, String name, String headerText, int mnemonic,
			int width, int align, Class cls) {
		this.index = index;
		this.headerText = headerText;
		valueClass = cls;
		column = new TableColumn(index);
		column.setHeaderValue(headerText);
		// The preferred width is the larger of the two; for example, a narrow column whose header
		// text measures wider takes the header's width.
		int columnWidth = TextWidths.charsWidth(width);
		int headerWidth = TextWidths.stringWidth(headerText);
		if (headerWidth > columnWidth)
			columnWidth = headerWidth;
		column.setPreferredWidth(columnWidth);
		if (cls == String.class)
			column.setCellRenderer(new AlignedCellRenderer());
		// Alignment is applied after the renderer is set, because the panel sets it on the
		// column's renderer.
		if (align != SwingConstants.LEFT)
			dialog.setColumnAlignment(column, align);
	}
}
