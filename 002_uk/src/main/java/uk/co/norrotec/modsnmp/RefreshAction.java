/*
 * Refresh button action that calls the control panel's refresh method; the given name becomes the
 * action's name.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for "refresh" button.
 */
final class RefreshAction extends AbstractAction {
	private ControlPanel panel;

	RefreshAction(ControlPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.refresh();
	}
}
