/*
 * Responds to an action event from an ObjectTypeEditPanel by renaming the selected object type
 * when the name field differs, then saving and reloading the panel entry and calling notifyChanged
 * on the selected type.
 */
package uk.co.norrotec.modsnmp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import event.EventThread;
import uk.co.norrotec.util.HelpableException;

final class RenameActionListener implements ActionListener {

	private ObjectTypeEditPanel dlg;

	RenameActionListener(ObjectTypeEditPanel dlg) {
		this.dlg = dlg;
	}

	@Override
    public final void actionPerformed(final ActionEvent ev) {
		EventThread.check();
		// With no entry loaded there is nothing to rename or save.
		if (dlg.currentEntry == null) {
			return;
		}
		if (!dlg.checkFields()) {
			return;
		}
		String newName = dlg.nameField.getText();
		if (newName.equals("")) {
			dlg.statusBar.showError("Name missing", new Action[0]);
			return;
		}
		String oldName = dlg.currentEntry.getName();
		// An unchanged name skips rename but still saves the other fields; a failed rename shows
		// its message and stops before saving.
		if (!newName.equals(oldName)) {
			try {
				dlg.selectedType.rename(newName);
			} catch (HelpableException e) {
				dlg.statusBar.showError(e.getMessage(), new Action[0]);
				return;
			}
		}
		dlg.saveEntry();
		dlg.reloadEntry();
		dlg.selectedType.notifyChanged();
		dlg.statusBar.showMessage("re3");
	}

}
