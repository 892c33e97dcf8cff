package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.Callback;

/**
 * Updates which fields of the editor are enabled, then refreshes its selection and buttons.
 */
final class ApplyTask implements Callback {

	private ConstantEditor uif;

	/**
	 * @param uif the window for which the task is administered.
	 */
	ApplyTask(ConstantEditor uif) {
		this.uif = uif;
	}

	@Override
	public void call() {
		uif.updateFieldEnablement();
		uif.refresh();
	}
}
