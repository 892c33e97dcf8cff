package uk.co.norrotec.modsnmp;

import xml.AttributeHandler;
import xml.BooleanHandler;
import xml.StringHandler;
import xml.ValueHandler;
import uk.co.norrotec.util.HelpableException;

/**
 * Handler for trap definition elements within a config file.
 *
 */
final class TrapDefinitionConfigHandler extends AttributeHandler {

	private ValueHandler handler;
	private TrapDefinitionListModel trapDefinitions;
	VariableRegistry registry;

	/**
	 * Creates a TrapDefinitionConfigHandler.
	 * @param trapDefinitions the list of trap definitions
	 * @param handler the handler to be invoked when the element is
	 * complete
	 */
	TrapDefinitionConfigHandler(
			final TrapDefinitionListModel trapDefinitions,
			final ValueHandler handler
			) {

		this.trapDefinitions = trapDefinitions;
		this.handler = handler;
		// The registry collects values as child elements are parsed; finish later checks that a
		// name was supplied.
		registry = new VariableRegistry("");

	}

	/** Retuns the handler for an element. */
	@Override
	public final AttributeHandler child(final String name)
			throws HelpableException {

		// Child element names are matched case-insensitively, and any unknown name is rejected
		// with "Invalid element".
		if (name.equalsIgnoreCase("name")) {
			return new StringHandler(new NameValueHandler(this));
		}

		if (name.equalsIgnoreCase("description")) {
			return new StringHandler(new DescriptionValueHandler(this));
		}

		if (name.equalsIgnoreCase("bigvalues")) {
			return registry.bigValues.createHandler();
		}

		if (name.equalsIgnoreCase("singleWrite")) {
			return new BooleanHandler(new SingleWriteValueHandler(this));
		}

		if (name.equalsIgnoreCase("supportsDeviceId")) {
			return new BooleanHandler(new DeviceIdValueHandler(this));
		}

		if (name.equalsIgnoreCase("objType")) {
			return new ObjectTypeBuilder(trapDefinitions,
					new ObjectTypeValueHandler(this));
		}

		throw new HelpableException(name + ": Invalid element");

	}

	/**
	 * Checks the element and passes the result to the handler.
	 */
	@Override
	public final void finish(final String value)
			throws HelpableException {

		// The element itself must have no text content; its data comes only from child elements.
		if (!value.equals("")) {
			throw new HelpableException("Value not allowed");
		}
		if (registry.name.equals("")) {
			throw new HelpableException("Name missing");
		}

		// The registry is completed before it is passed on, and only when a name is present.
		registry.complete();
		handler.setValue(registry);

	}

}
