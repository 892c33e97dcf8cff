/*
 * Cancel button action: tells the panel's editor to discard its edit, then clears the editing flag
 * before updateEditing reads it.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for "cancel" button.
 */
final class CancelEditAction extends AbstractAction {
	private ControlPanel panel;

	CancelEditAction(ControlPanel panel, String name) {
		super(name);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.editor.cancel();
		panel.editing = false;
		panel.updateEditing();
	}
}
