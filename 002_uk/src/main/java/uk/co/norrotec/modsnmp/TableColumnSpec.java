package uk.co.norrotec.modsnmp;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import gui.ComponentUtil;
import gui.StringCellRenderer;

/**
 * Description of a column in the table, with column header and content type information.
 */
final class TableColumnSpec {

    /** Model index of the column. */
    final int modelIndex;

    /** Column header field */
    final String header;

    /** Column content type */
    final Class valueClass;

    /** Column properties */
    TableColumn column;

    /**
    * Create a TableColumn and map it to the model index.  Column properties are set here.
    *
    * @param owner the owner panel for this column spec
    * @param modelIndex index in row to get value, and index of column in table
    * @param model value label, not used
    * @param header column name
    * @param columnWidth column width field for sizing display component
    * @param align horizontal alignment of column fields, such as SwingConstants.LEFT
    * @param valueClass column content type
    */
    TableColumnSpec(ModbusPanel owner, int modelIndex, String model, String header,
            int columnWidth, int align, Class valueClass) {

        this.modelIndex = modelIndex;
        this.header = header;
        this.valueClass = valueClass;
        column = new TableColumn(modelIndex);
        column.setHeaderValue(header);
        ComponentUtil.initColumn(columnWidth);
        int width = ComponentUtil.measureWidth(header);
        // The preferred width follows the measured width of the header text.
        column.setPreferredWidth(width);

        /*
         *  Set format of column fields
         */
        if (valueClass == String.class) {
            // Each String column gets its own renderer, so the alignment set below affects this
            // column only.
            column.setCellRenderer(new StringCellRenderer());
        }

        // Left alignment needs nothing. Any other alignment is set on the column's renderer, which
        // must already be set and be a JLabel, and only String columns are given one here.
        if (align != SwingConstants.LEFT) {
            JLabel cellRenderer = (JLabel) column.getCellRenderer();
            cellRenderer.setHorizontalAlignment(align);
        }
    }
}
