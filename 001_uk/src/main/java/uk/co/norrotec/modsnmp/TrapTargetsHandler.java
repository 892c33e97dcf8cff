/*
 * Builds a trap target from each trapTarget child, using the user model, and adds it to the list.
 * When the section ends, it rebuilds the list.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;

/** Reads the "trapTargets" section; it replaces the targets the list had. */
final class TrapTargetsHandler extends AttributeHandler {

	private final TrapTargetList targets;
	private final SnmpUserModel users;

	TrapTargetsHandler(TrapTargetList targets, SnmpUserModel users) {
		this.targets = targets;
		this.users = users;
		targets.clear();
	}

	@Override
	public final AttributeHandler child(String name) {
		if (name.equalsIgnoreCase("trapTarget")) {
			return SnmpTarget.createTarget(users, v -> targets.add((SnmpTarget) v));
		}
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		// The section may hold only child elements, so any text of its own refuses the whole
		// section before the list is rebuilt.
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		targets.rebuild();
	}
}
