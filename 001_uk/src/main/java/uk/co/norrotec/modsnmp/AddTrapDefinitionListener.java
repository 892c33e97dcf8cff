/*
 * Handles the add button of the trap definition form. It checks the form's fields and rejects an
 * empty or duplicate name with an error on the form. Otherwise it builds a trap definition from
 * the name, description and send-on-false box, adds it to the shared list, rebuilds that list and
 * reports success.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import event.EventThread;

/**
 * Listener for adding a new trap definition.
 *
 */
final class AddTrapDefinitionListener implements ActionListener {

	private final TrapDefAddPanel addPanel;

	/**
	 * Creates an AddTrapDefinitionListener for the specified form.
	 * @param addPanel the form
	 */
	AddTrapDefinitionListener(final TrapDefAddPanel addPanel) {
		this.addPanel = addPanel;
	}

	/** Invoked by the Swing framework. */
	@Override
	public final void actionPerformed(final ActionEvent e) {

		EventThread.check();

		if (!addPanel.checkFields()) {
			return;
		}

		String name = addPanel.nameField.getText();
		if (name.equals("")) {
			addPanel.form.showError("Name missing", new Action[0]);
			return;
		}
		// Names must be unique in the list, so a duplicate stops here before anything is added.
		if (addPanel.trapDefs.findByName(name) != null) {
			addPanel.form.showError(
					"There is already a trap definition with name "
					+ name, new Action[0]);
			return;
		}

		TrapDefinition trapDef = new TrapDefinition(name,
				addPanel.reporter);
		trapDef.setDescription(addPanel.descriptionField.getText());
		trapDef.setSendOnFalse(((Boolean) addPanel.trapAtEndBox.getValue()).booleanValue());
		addPanel.trapDefs.add(trapDef);
		addPanel.trapDefs.rebuild();
		addPanel.form.showMessage("Trap definition added");

	}

}
