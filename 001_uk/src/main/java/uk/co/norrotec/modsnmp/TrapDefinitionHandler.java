/*
 * Resolves a parsed trap name against the builder's trap definitions and stores the match. An
 * unknown name leaves trapDef null and throws a HelpableException that names it.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.ValueHandler;

final class TrapDefinitionHandler implements ValueHandler {
	private ObjectTypeBuilder target;

	TrapDefinitionHandler(ObjectTypeBuilder target) {
		this.target = target;
	}

	@Override
	public final void setValue(Object value) throws HelpableException {
		String trapName = (String) value;
		target.trapDef = target.trapDefs
				.findByName(trapName);
		if (target.trapDef == null)
			throw new HelpableException(trapName
					+ ": No such trap definition");
	}
}
