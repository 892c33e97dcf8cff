package uk.co.norrotec.modsnmp;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Describes one interface table column: model index, header, value class, and its TableColumn.
 */
final class ColumnSpec2
{       
    final int               modelIndex;
    final String            headerName;
    final Class             columnClass;
    TableColumn             tableColumn;

    ColumnSpec2
        (InterfaceListPanel panel,
         int modelIndex,
         String name,
         String headerName,
         int mnemonic,
         int width,
         int alignment,
         Class columnClass)         
    {       
        this.modelIndex = modelIndex;
        this.headerName = headerName;
        this.columnClass = columnClass;
        tableColumn = new TableColumn(modelIndex);                      
        tableColumn.setHeaderValue(headerName);
        width = gui.TextWidths.charsWidth(width);
        // Preferred width is the pixel width of the header text or of width characters,
        // whichever is wider.
        int prefWidth = Math.max(gui.TextWidths.stringWidth(headerName), width);
        tableColumn.setPreferredWidth(prefWidth);
        if (columnClass == String.class) {
            tableColumn.setCellRenderer
                (new gui.AlignedCellRenderer());
        }
        // Non-left alignment is applied through the InterfaceListPanel.
        if (alignment != SwingConstants.LEFT) {
            panel.setAlignment
                (tableColumn, alignment);
        }
    }
}
