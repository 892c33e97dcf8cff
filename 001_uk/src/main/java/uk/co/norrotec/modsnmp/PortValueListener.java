/*
 * Takes a parsed value, casts it to Integer and stores it as the eomTimeout of the owning
 * InterfaceParser's settings.
 */
package uk.co.norrotec.modsnmp;

import xml.ValueHandler;

final class PortValueListener implements ValueHandler {
	private final InterfaceParser owner;
	
	PortValueListener(InterfaceParser owner) {
		this.owner = owner;
	}
	
	@Override
	public final void setValue(Object obj) {
		owner.settings.eomTimeout = (Integer) obj;
	}
}
