package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that delegates to the application.
 */
final class RefreshAction3 extends AbstractAction {
	private ModSnmpApplication target;

	/**
	 * Constructor.
	 * @param application Target application.
	 * @param s Action name.
	 */
	RefreshAction3(ModSnmpApplication application, String s) {
		// Swing displays the name passed here as the action's text.
		super(s);
		target = application;
	}

	/** {@inheritDoc} */
	public final void actionPerformed(ActionEvent e) {
		// Every invocation generates the MIB file. The event itself is
		// ignored.
		target.generateMib();
	}
}
