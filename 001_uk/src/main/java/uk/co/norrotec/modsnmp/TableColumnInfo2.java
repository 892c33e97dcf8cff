package uk.co.norrotec.modsnmp;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import gui.AlignedCellRenderer;
import gui.TextWidths;

/**
 * Device type table column.
 */
final class TableColumnInfo2 {
    final int modelIndex;
    final String name;
    final String header;
    final int mnemonic;
    final Class columnClass;
    boolean visible;
    TableColumn tableColumn;

    /**
     * Constructor.
     * @param panel Editing panel.
     * @param modelIndex Column model index.
     * @param name Column name.
     * @param header Column header.
     * @param mnemonic Mnemonic of the column's menu item, or 0 for none.
     * @param chars Character count used for the preferred width.
     * @param alignment Column alignment passed to the panel unless it is SwingConstants.LEFT.
     * @param columnClass Column data class.
     * @param visible 'Is visible'.
     */
    TableColumnInfo2(DeviceTypeEditPanel panel,
            int modelIndex, String name, String header,
            int mnemonic, int chars, int alignment, Class columnClass,
            boolean visible) {
        this.modelIndex = modelIndex;
        this.name = name;
        this.header = header;
        this.mnemonic = mnemonic;
        this.columnClass = columnClass;
        this.visible = visible;
        tableColumn = new TableColumn(modelIndex);
        tableColumn.setHeaderValue(header);
        // The preferred width is the wider of chars characters and the header text. If the header
        // measures wider than chars characters, the header width is used.
        int preferredWidth = TextWidths.charsWidth(chars);
        int headerWidth;
        if ((headerWidth = TextWidths.stringWidth(header)) > preferredWidth)
            preferredWidth = headerWidth;
        tableColumn.setPreferredWidth(preferredWidth);
        // Only String columns get an AlignedCellRenderer. Other classes keep the table's default
        // renderer for their class.
        if (columnClass == String.class)
            tableColumn.setCellRenderer
            	(new AlignedCellRenderer());
        // For a left alignment, the setColumnAlignment call is skipped.
        if (alignment != SwingConstants.LEFT)
            panel.setColumnAlignment
                (tableColumn,
                 alignment);
        // The visibility flag is stored in propertyModels under the column name.
        panel.propertyModels.putBoolean(name, visible);
    }
}
