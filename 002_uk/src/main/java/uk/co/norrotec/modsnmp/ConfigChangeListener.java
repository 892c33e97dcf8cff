package uk.co.norrotec.modsnmp;

import common.SelectionEvent;
import common.SelectionListener;

/**
 * 
 * Refreshes the owner panel when a selection event arrives.
 *
 */
final class ConfigChangeListener
	implements SelectionListener {

	private ActionPanel owner;
	ConfigChangeListener(ActionPanel owner){
		this.owner = owner;
	}
	@Override
	public void onSelect(SelectionEvent e) {
		// The event's contents are ignored.
		owner.refresh();
	}
}
