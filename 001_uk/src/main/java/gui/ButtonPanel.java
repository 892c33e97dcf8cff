package gui;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Row of buttons under a form.
 */
public class ButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public ButtonPanel() {
		super(new FlowLayout(FlowLayout.RIGHT));
	}

	/**
	 * @param toolTip
	 *            tool tip of the button, or null
	 */
	public JButton addButton(String label, String toolTip, ActionListener listener) {
		JButton button = new JButton(label);
		button.setToolTipText(toolTip);
		button.addActionListener(listener);
		add(button);
		return button;
	}

	public JButton addButton(Action action) {
		JButton button = new JButton(action);
		add(button);
		return button;
	}

	/**
	 * Add the button showing help.
	 */
	public JButton addHelpButton(Action help) {
		return addButton(help);
	}
}
