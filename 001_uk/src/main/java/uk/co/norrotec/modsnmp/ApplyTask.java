package uk.co.norrotec.modsnmp;

import task.Callback;

/**
 * Applies the edits of the window, then shows the current selection.
 */
final class ApplyTask implements Callback {

	private MainWindow uif;

	/**
	 * @param uif the window for which the task is administered.
	 */
	ApplyTask(MainWindow uif) {
		this.uif = uif;
	}

	@Override
	public void run() {
		// Edits are applied before the selection is shown, so it reflects them.
		uif.applyEdits();
		uif.showSelection(uif.getSelection());
	}
}
