/*
 * Builds handlers for the child elements of the snmp section, each writing straight into the user
 * model. One change event fires after the whole section is read.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.BytesHandler;
import xml.IntegerHandler;

/**
 * Reads the "snmp" section: tracing, engine ID and boots, listen interfaces and users. The
 * section replaces the users and interfaces the model had.
 */
final class SnmpHandler extends AttributeHandler {

	private final SnmpUserModel model;

	SnmpHandler(SnmpUserModel model) {
		this.model = model;
		// Creating the handler wipes the users and interfaces at once, so it should only be made
		// when the section is actually read.
		model.removeAllUsers();
		model.clearInterfaces();
	}

	@Override
	public final AttributeHandler child(String name) {
		if (name.equalsIgnoreCase("tracing")) {
			return new BooleanHandler(v -> model.getTracing().setSelection(v));
		}
		if (name.equalsIgnoreCase("engineId")) {
			return new BytesHandler(v -> {
				byte[] id = (byte[]) v;
				// For example, a 4-byte or a 33-byte ID is refused, while 5 and 32 bytes are
				// accepted.
				if (id.length < 5 || id.length > 32) {
					throw new HelpableException("Engine ID must be 5..32 bytes long");
				}
				model.setEngineId(id);
			});
		}
		if (name.equalsIgnoreCase("engineBoots")) {
			return new IntegerHandler(0, Integer.MAX_VALUE,
					v -> model.engineBoots = ((Integer) v).intValue());
		}
		if (name.equalsIgnoreCase("interface")) {
			// Each interface element adds one address, so repeated elements accumulate.
			return new InterfaceEntryHandler(v -> model.addInterface((AgentAddress) v));
		}
		if (name.equalsIgnoreCase("users")) {
			// Users sit as user elements nested inside users, and any other name there gets null.
			return new AttributeHandler() {
				@Override
				public AttributeHandler child(String user) {
					return user.equalsIgnoreCase("user") ? new SnmpUserHandler(model) : null;
				}
			};
		}
		return null;
	}

	@Override
	public final void finish(String text) throws HelpableException {
		// Text placed directly in the section is refused.
		if (!text.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		// Listeners fire only after all users and interfaces have been added.
		model.fireChanged();
	}
}
