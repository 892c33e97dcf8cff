package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * On a change, clears the message and applies the edits of the window, then
 * shows the current selection.
 */
final class ApplyListener2 implements ChangeListener {

	private MainWindow uif;

	/**
	 * @param uif the window for which the listener is administered.
	 */
	ApplyListener2(MainWindow uif) {
		this.uif = uif;
	}

	/**
	 * @param ce the change event instance describing the event.
	 */
	@Override
	public void stateChanged(ChangeEvent ce) {
		uif.messages.clear("ce5");
		// Edits are applied before the selection is shown, so the view reflects them.
		uif.applyEdits();
		uif.showSelection(uif.getSelection());
	}
}
