/*
 * Checks that hiding and showing table columns in a SettingsEditor keeps their first order: a
 * column shown again returns among the visible ones where it was added, and showing one already
 * visible adds nothing.
 */
package gui;

import static org.junit.Assert.assertEquals;

import javax.swing.table.TableColumn;

import org.junit.Test;

public class SettingsEditorTest {
	@Test
	public void shownColumnReturnsToItsPlace() {
		SettingsEditor columns = new SettingsEditor();
		TableColumn[] c = new TableColumn[4];
		for (int i = 0; i < c.length; i++) {
			c[i] = new TableColumn(i);
			columns.addColumn(c[i]);
		}
		columns.setColumnVisible(c[1], false);
		columns.setColumnVisible(c[2], false);
		assertEquals(2, columns.getColumnCount());
		columns.setColumnVisible(c[2], true);
		columns.setColumnVisible(c[2], true);
		assertEquals(3, columns.getColumnCount());
		// With c[1] still hidden, c[2] follows c[0].
		assertEquals(c[2], columns.getColumn(1));
		columns.setColumnVisible(c[1], true);
		for (int i = 0; i < c.length; i++)
			assertEquals(c[i], columns.getColumn(i));
	}
}
