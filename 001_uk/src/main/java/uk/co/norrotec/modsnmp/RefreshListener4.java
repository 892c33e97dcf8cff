package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * Refreshes the window when a change is reported.
 */
final class RefreshListener4 implements ChangeListener {

	private ConstantEditor uif;

	/**
	 * @param uif the window for which the listener is administered.
	 */
	RefreshListener4(ConstantEditor uif) {
		this.uif = uif;
	}

	/**
	 * @param ce the change event instance describing the event.
	 */
	@Override
	public void stateChanged(ChangeEvent ce) {
		// Every change refreshes the whole window; the event's content is not used.
		uif.refresh();
	}
}
