package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * On a change, clears the message and refreshes the editor's selection and
 * buttons.
 */
final class ApplyListener2 implements ChangeListener {

	private ConstantEditor uif;

	/**
	 * @param uif the window for which the listener is administered.
	 */
	ApplyListener2(ConstantEditor uif) {
		this.uif = uif;
	}

	/**
	 * @param ce the change event instance describing the event.
	 */
	@Override
	public void stateChanged(ChangeEvent ce) {
		uif.form.clearMessage("ce5");
		uif.refresh();
	}
}
