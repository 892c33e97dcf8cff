/*
 * XML handler for the trap definitions section. Building it empties the list at once. Each child
 * named "trapDef", matched ignoring case, is read by a new TrapBuilder that is given a
 * TrapDefAddListener on this handler; other children get null. finish rejects any text content and
 * then calls rebuild so that listeners see the new contents.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.Reporter;
import xml.AttributeHandler;

/** Reads the "trapDefs" section; it replaces the trap definitions the list had. */
final class TrapDefsHandler extends AttributeHandler {

	final TrapDefinitionListModel trapDefs;
	private final Reporter reporter;

	TrapDefsHandler(TrapDefinitionListModel trapDefs, Reporter reporter) {
		this.trapDefs = trapDefs;
		this.reporter = reporter;
		trapDefs.clear();
	}

	@Override
	public final AttributeHandler child(String name) {
		if (name.equalsIgnoreCase("trapDef")) {
			return new TrapBuilder(reporter, new TrapDefAddListener(this));
		}
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		trapDefs.rebuild();
	}
}
