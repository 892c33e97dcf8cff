package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class DisconnectAction extends AbstractAction {
	private ModSnmpApplication target;

	/**
	 * Constructor.
	 * @param application Target application.
	 * @param name Action name.
	 */
	DisconnectAction(ModSnmpApplication application, String name) {
		// Swing displays the name passed here as the action's text.
		super(name);
		target = application;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		// Every invocation stops the application's service. The event itself is
		// ignored.
		target.stopService();
	}
}
