package uk.co.norrotec.modsnmp;

import event.ChangeEvent;
import event.ChangeListener;

/**
 * 
 * Updates the panel when a change is reported.
 *
 */
final class PanelUpdateListener
	implements ChangeListener {

	/* Construction-time attributes. */
	
	private ServerPanel owner;
	PanelUpdateListener(ServerPanel owner){
		this.owner = owner;
	}
	@Override
	public void onChange(ChangeEvent e) {
		// Every change event leads to a panel update.
		owner.updatePanel();
	}
}
