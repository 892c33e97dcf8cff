package gui;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Lets the user move rows of a table by dragging them, where the table's model is
 * {@link Reloadable}.
 */
public final class TableSupport {
	private TableSupport() {
	}

	public static void install(JTable table) {
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setTransferHandler(new RowMover(table));
	}

	/**
	 * Moves the dragged block of rows (contiguous selection) to the drop row.
	 */
	static final class RowMover extends TransferHandler {
		private static final long serialVersionUID = 1L;

		private final JTable table;

		/** Rows being dragged (model indices), or -1 */
		private int first = -1;
		private int last = -1;

		RowMover(JTable table) {
			this.table = table;
		}

		@Override
		public int getSourceActions(JComponent c) {
			return MOVE;
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			int[] rows = table.getSelectedRows();
			if (rows.length == 0 || rows[rows.length - 1] - rows[0] != rows.length - 1)
				return null;
			first = table.convertRowIndexToModel(rows[0]);
			last = table.convertRowIndexToModel(rows[rows.length - 1]);
			return new StringSelection(first + "-" + last);
		}

		@Override
		public boolean canImport(TransferSupport support) {
			return support.isDrop() && first >= 0
					&& table.getModel() instanceof Reloadable;
		}

		@Override
		public boolean importData(TransferSupport support) {
			if (!canImport(support))
				return false;
			int row = ((JTable.DropLocation) support.getDropLocation()).getRow();
			int dest = row < table.getRowCount() ? table.convertRowIndexToModel(row)
					: table.getModel().getRowCount();
			// Dropping the block onto itself moves nothing.
			if (dest >= first && dest <= last + 1)
				return false;
			((Reloadable) table.getModel()).moveRows(first, last, dest);
			return true;
		}

		@Override
		protected void exportDone(JComponent source, Transferable data, int action) {
			first = -1;
			last = -1;
		}
	}
}
