package uk.co.norrotec.modsnmp;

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
    final int width;
    final Class columnClass;
    boolean visible;
    TableColumn tableColumn;

    /**
     * Constructor.
     * @param devicetypeeditpanel Editing panel.
     * @param i Column model index.
     * @param s Column name.
     * @param s1 Column header.
     * @param j Column width.
     * @param k Character count used for the preferred width.
     * @param l Column setting passed to the panel unless it is 2.
     * @param class1 Column data class.
     * @param flag 'Is visible'.
     */
    TableColumnInfo2(DeviceTypeEditPanel devicetypeeditpanel,
            int i, String s, String s1,
            int j, int k, int l, Class class1,
            boolean flag) {
        modelIndex = i;
        name = s;
        header = s1;
        width = j;
        columnClass = class1;
        visible = flag;
        tableColumn = new TableColumn(i);
        tableColumn.setHeaderValue(s1);
        // The preferred width is the wider of k characters and the header text. If the header
        // measures wider than k characters, the header width is used.
        int preferredWidth = TextWidths.charsWidth(k);
        int i1;
        if ((i1 = TextWidths.stringWidth(s1)) > preferredWidth)
            preferredWidth = i1;
        tableColumn.setPreferredWidth(preferredWidth);
        // Only String columns get an AlignedCellRenderer. Other classes keep the table's default
        // renderer for their class.
        if (class1 == String.class)
            tableColumn.setCellRenderer
            	(new AlignedCellRenderer());
        // When l is 2, the setColumnAlignment call is skipped.
        if (l != 2)
            devicetypeeditpanel.setColumnAlignment
                (tableColumn,
                 l);
        // The visibility flag is stored in propertyModels under the column name s.
        devicetypeeditpanel.propertyModels.putBoolean(s, flag);
    }
}
