package gui;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Labelled text field of several lines; may be left empty. An edit is taken when the field loses
 * the focus.
 */
public class TextAreaField extends TextEntryField {
	private final JTextArea area;

	public TextAreaField(StatusBar bar, String name) {
		this(bar, name, new JTextArea());
	}

	private TextAreaField(StatusBar bar, String name, JTextArea area) {
		super(bar, name, true, area, new JScrollPane(area));
		this.area = area;
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
	}

	public void setRows(int rows) {
		area.setRows(rows);
	}

	@Override
	public void setColumns(int columns) {
		area.setColumns(columns);
	}
}
