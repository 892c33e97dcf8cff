/*
 * Starts the confirmation for deleting the selected trap definitions: it marks the panel as
 * editing and asks the question, wiring the answers to the supplied actions.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeleteTrapDefinitionsListener implements ActionListener {
	private Action					confirmAction;
	private Action					cancelAction;
	private TrapDefinitionsPanel	owner;

	DeleteTrapDefinitionsListener(TrapDefinitionsPanel owner,
		Action i_confirmAction, Action i_cancelAction) {
		this.owner = owner;
		this.confirmAction = i_confirmAction;
		this.cancelAction = i_cancelAction;
	}

	public final void actionPerformed(ActionEvent i_event) {
		TrapDefinition[] i_definitions = owner.getSelectedTrapDefinitions();
		// An empty selection returns early, so no question appears and editing is left as it was.
		if (i_definitions.length == 0) {
			return;
		}
		owner.editing = true;
		owner.statusBar.clear();
		owner.statusBar.showQuestion("Delete selected trap definitions?",
			confirmAction, cancelAction);
		// The buttons are refreshed after editing is set.
		owner.updateButtons();
	}
}
