package gui;

/**
 * Table model whose rows can be moved by dragging them (see {@link TableSupport}).
 */
public interface Reloadable {
	/**
	 * Move rows first..last (inclusive) so that they stand before the row that was at dest.
	 */
	void moveRows(int first, int last, int dest);
}
