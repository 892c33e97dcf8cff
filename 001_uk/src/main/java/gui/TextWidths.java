package gui;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Widths of text in the standard font, headings, and other small helpers for screens.
 */
public final class TextWidths {
	private TextWidths() {
	}

	/** Key of the action bound by {@link #bindAction(JRootPane, Action)} */
	private static final String BOUND_ACTION = "gui.boundAction";

	private static String applicationName;

	private static FontMetrics metrics() {
		JLabel label = new JLabel();
		return label.getFontMetrics(label.getFont());
	}

	/**
	 * @return width in pixels of the given number of average characters
	 */
	public static int charsWidth(int chars) {
		return chars * metrics().charWidth('n');
	}

	/**
	 * @return width in pixels of the text
	 */
	public static int stringWidth(String text) {
		return metrics().stringWidth(text);
	}

	/**
	 * @return a label in bold for the heading of a group of fields
	 */
	public static JLabel createHeading(String text) {
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		return label;
	}

	public static void setButtonEnabled(JButton button, boolean enabled) {
		button.setEnabled(enabled);
	}

	/**
	 * Set the name shown in the titles of the program's windows.
	 */
	public static void setApplicationName(String name) {
		applicationName = name;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	/**
	 * Bind the action's accelerator key to the action in the whole window; a null action removes
	 * the binding.
	 */
	public static void bindAction(JRootPane root, Action action) {
		root.getActionMap().put(BOUND_ACTION, action);
		KeyStroke key = action == null ? null : (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if (key != null)
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, BOUND_ACTION);
	}
}
