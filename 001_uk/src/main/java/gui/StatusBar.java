package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import event.ChangeFirer;
import event.ChangeListener;
import uk.co.norrotec.util.HelpableException;

/**
 * Strip under a form showing one message at a time: information, an error, or a question, with
 * buttons for actions the user can take about it. Pressing one of those buttons clears the
 * message and runs the action. Errors also offer the form's help topic.
 */
public class StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Help topic of the form */
	private final String helpId;
	private final HelpViewer viewer;

	private final JLabel messageLabel = new JLabel();
	private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	private final ChangeFirer listeners = new ChangeFirer();

	/** Message shown, or null */
	private String message;
	private boolean error;

	/**
	 * @param helpId
	 *            help topic of the form, offered with errors
	 * @param viewer
	 *            shows help topics; may be null
	 */
	public StatusBar(String helpId, HelpViewer viewer) {
		super(new BorderLayout(5, 0));
		this.helpId = helpId;
		this.viewer = viewer;
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(messageLabel, BorderLayout.CENTER);
		add(buttons, BorderLayout.EAST);
	}

	public void showError(String text) {
		showError(text, new Action[0]);
	}

	/**
	 * @param fixes
	 *            actions that mend the error
	 */
	public void showError(String text, Action[] fixes) {
		Action[] actions = fixes;
		if (helpId != null && viewer != null) {
			actions = new Action[fixes.length + 1];
			System.arraycopy(fixes, 0, actions, 0, fixes.length);
			actions[fixes.length] = viewer.helpAction(helpId);
		}
		show(text, true, actions);
	}

	/**
	 * Show the exception's message as an error, with its own help topic if it has one.
	 */
	public void showException(HelpableException e) {
		if (e.getHelpId() != null && viewer != null)
			show(e.getMessage(), true, new Action[] { viewer.helpAction(e.getHelpId()) });
		else
			showError(e.getMessage());
	}

	public void showMessage(String text) {
		show(text, false, new Action[0]);
	}

	public void showMessage(String text, Action[] actions) {
		show(text, false, actions);
	}

	/**
	 * Ask a question answered by one of the two actions (their names label the buttons).
	 */
	public void showQuestion(String text, Action yes, Action no) {
		show(text, false, new Action[] { yes, no });
	}

	/**
	 * Clear the message shown, if any.
	 */
	public void clear() {
		if (message == null)
			return;
		message = null;
		error = false;
		messageLabel.setText("");
		messageLabel.setToolTipText(null);
		buttons.removeAll();
		revalidate();
		repaint();
		listeners.fire(this, false);
	}

	/**
	 * Clear the message only if it is the given one.
	 */
	public void clearMessage(String text) {
		if (message != null && message.equals(text))
			clear();
	}

	/**
	 * @return an action that clears the given message if it is shown
	 */
	public Action clearAction(final String text) {
		return new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				clearMessage(text);
			}
		};
	}

	public boolean hasError() {
		return error;
	}

	/**
	 * @return the message shown, or null
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Add a listener told whenever a message is shown or cleared.
	 */
	public void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	private void show(String message, boolean error, Action[] actions) {
		this.message = message;
		this.error = error;
		String shown = message;
		if (message.indexOf('\n') >= 0)
			shown = "<html>" + message.replace("&", "&amp;").replace("<", "&lt;")
					.replace("\n", "<br>") + "</html>";
		messageLabel.setText(shown);
		messageLabel.setToolTipText(shown);
		messageLabel.setForeground(error ? Color.RED.darker() : UIManager.getColor("Label.foreground"));
		buttons.removeAll();
		for (final Action action : actions) {
			JButton button = new JButton(new AbstractAction((String) action.getValue(Action.NAME)) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					clear();
					action.actionPerformed(e);
				}
			});
			buttons.add(button);
		}
		revalidate();
		repaint();
		listeners.fire(this, false);
	}
}
