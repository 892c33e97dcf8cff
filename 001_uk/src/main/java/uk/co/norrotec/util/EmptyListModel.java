/*
 * Reports a size of zero, so every index asked for throws IndexOutOfBoundsException naming that
 * index.
 */
package uk.co.norrotec.util;

import javax.swing.AbstractListModel;

/**
 * List model with no elements
 */
final class EmptyListModel extends AbstractListModel {

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public Object getElementAt(int index) {
		throw new IndexOutOfBoundsException(Integer.toString(index));
	}
}
