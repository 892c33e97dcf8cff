/*
 * Configuration node that maps the keys type, host and port to child nodes writing into a
 * TargetSettings object, and fires that object's listeners when notified of changes.
 */
package uk.co.norrotec.modsnmp;

import config.ConfigNode;
import config.RangeNode;
import config.ValueNode;

/**
 * Configuration node for the target settings.
 */
final class TargetProperties extends ConfigNode {
	final TargetSettings target;

	TargetProperties(TargetSettings target) {
		this.target = target;
	}

	/**
	 * Implementation of ConfigNode.child
	 */
	@Override
	public ConfigNode child(String name) {
		ConfigNode result = null;

		if (name.equals("type")) {
			result = new ValueNode(TargetSettings.TRANSPORTS, new TransportListener(this));
		} else if (name.equals("host")) {
			result = new ValueNode(new HostListener(this));
		} else if (name.equals("port")) {
			// Port values are limited to the range 1 to 65535.
			result = new RangeNode(1, 65535, new IntegerValueListener(this));
		}

		// Any other name gives null.
		return result;
	}

	/**
	 * Implementation of ConfigNode.notifyChanged
	 */
	@Override
	public void notifyChanged() {
		target.listeners.fire(this, false);
	}
}
