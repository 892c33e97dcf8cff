package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import uk.co.norrotec.util.Reporter;
import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.StringHandler;
import xml.ValueHandler;

/**
 * Handles the child elements of a trap definition.
 *
 */
final class TrapBuilder extends AttributeHandler {

	/**
	 * Passed on to each TrapDefinition built here.
	 */
	private final Reporter reporter;
	private final ValueHandler callback;

	/**
	 * Name starts as null, so a missing name element can be told apart from an empty one.
	 */
	String name;
	String description;
	boolean sendOnFalse;

	/**
	 * Creates callback.
	 *
	 * @param callback
	 *            The object to pass the trap definition to.
	 */
	TrapBuilder(Reporter reporter, ValueHandler callback) {
		this.reporter = reporter;
		this.callback = callback;
		name = null;
		// Description and sendOnFalse stay empty and false when their elements are absent.
		description = "";
		sendOnFalse = false;
	}

	/**
	 * Returns a handler for a child element.
	 *
	 * @param tag
	 *            Name of the current element.
	 * @return The new handler, or null for an unknown element.
	 */
	@Override
	public final AttributeHandler child(final String tag) {
		if (tag.equalsIgnoreCase("name")) {
			return new StringHandler(new TrapNameSetter(this));
		}
		if (tag.equalsIgnoreCase("description")) {
			return new StringHandler(new TrapDescriptionSetter(this));
		}
		if (tag.equalsIgnoreCase("sendonfalse")) {
			return new BooleanHandler(new SendOnFalseSetter(this));
		}
		return null;
	}

	/**
	 * Finishes reading the trap element. Performs
	 * validation and prepares the trap definition.
	 *
	 * @param s
	 *            The characters between the element start and end tag.
	 * @throws HelpableException
	 *             if any configuration error occurs.
	 */
	@Override
    public final void finish(final String s) throws HelpableException {
		if (!s.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		if (name == null) {
			throw new HelpableException("<name> missing");
		}
		// Name and description are checked by MibModuleSettings before the definition is built.
		MibModuleSettings.validateName(name, "name");
		MibModuleSettings.validateText(description, "description");

		final TrapDefinition trap = new TrapDefinition(name, reporter);
		trap.setDescription(description);
		trap.setSendOnFalse(sendOnFalse);

		// Only a fully validated definition reaches the callback.
		callback.setValue(trap);
	}

}
