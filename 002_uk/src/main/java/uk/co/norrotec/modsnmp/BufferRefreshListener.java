/*
 * Forwards every update event from the monitor to its buffer panel by calling refresh, without
 * inspecting the event.
 */
package uk.co.norrotec.modsnmp;

import monitor.UpdateEvent;
import monitor.UpdateListener;

final class BufferRefreshListener implements UpdateListener {

	private BufferPanel target;

	BufferRefreshListener(BufferPanel target) {
		this.target = target;
	}

	@Override
	public final void onChange(UpdateEvent event) {
		target.refresh();
	}

}
