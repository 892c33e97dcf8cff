/*
 * Reconfigures logging through the main controller whenever a change event arrives, without
 * looking at the event.
 */
package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

final class ReloadListener2 implements ChangeListener {

	private MainController controller;

	ReloadListener2(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void onChange(ChangeEvent event) {
		controller.configureLogging();
	}

}
