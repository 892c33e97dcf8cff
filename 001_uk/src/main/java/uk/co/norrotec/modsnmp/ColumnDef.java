/*
 * Holds one constant-OID table column's model index, header and value class, and builds its
 * TableColumn with a width taken from a character count but never narrower than the header text;
 * String columns also get an AlignedCellRenderer.
 */
package uk.co.norrotec.modsnmp;

import javax.swing.table.TableColumn;

final class ColumnDef
{       
    final int               modelIndex;
    final String            headerName;
    final Class             columnClass;
    TableColumn             tableColumn;

    ColumnDef
        (ConstantOidsPanel panel,
         int        modelIndex,
         String     variableName,
         String     headerName,
         int        mnemonic,
         int        width,
         Class      columnClass)
    {       
        this.modelIndex = modelIndex;
        this.headerName = headerName;
        this.columnClass = columnClass;
        tableColumn = new TableColumn(modelIndex);                      
        tableColumn.setHeaderValue(headerName);
        // width arrives as a character count and is converted to pixels here; the header's pixel
        // width then acts as the minimum, so a 3-character column with a long header still shows
        // the whole header.
        width = gui.TextWidths.charsWidth(width);
        int minWidth = gui.TextWidths.stringWidth(headerName);
        if (minWidth > width) {
            width = minWidth;
        }
        tableColumn.setPreferredWidth(width);
        if (columnClass == String.class) {
            tableColumn.setCellRenderer
                (new gui.AlignedCellRenderer());
        }
    }
}
