package uk.co.norrotec.modsnmp;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * Describes one device table column: model index, header, value class, and its TableColumn.
 */
final class ColumnSpec2
{       
    final int               modelIndex;
    final String            headerName;
    final Class             columnClass;
    TableColumn             tableColumn;

    ColumnSpec2
        (InterfaceListPanel device,
         int modelIndex,
         String tab,
         String headerName,
         int columnType,
         int maxWidth,
         int alignment,
         Class columnClass)         
    {       
        this.modelIndex = modelIndex;
        this.headerName = headerName;
        this.columnClass = columnClass;
        tableColumn = new TableColumn(modelIndex);                      
        tableColumn.setHeaderValue(headerName);
        maxWidth = gui.TextWidths.charsWidth(maxWidth);
        // Preferred width is the pixel width of the header text or of maxWidth characters,
        // whichever is wider.
        int prefWidth = Math.max(gui.TextWidths.stringWidth(headerName), maxWidth);
        tableColumn.setPreferredWidth(prefWidth);
        if (columnClass == String.class) {
            tableColumn.setCellRenderer
                (new gui.AlignedCellRenderer());
        }
        // Non-left alignment is applied through the InterfaceListPanel.
        if (alignment != SwingConstants.LEFT) {
            device.setAlignment
                (tableColumn, alignment);
        }
    }
}
