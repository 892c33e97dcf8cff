/*
 * Parses a list of elements whose names must all be deviceType, compared case-insensitively. Each
 * one is handed to a handler from VariableRegistry.createHandler, which reports back through a
 * ValueSetListener, and the owning list fires its change event once the list ends.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;

/** Parses a list of "deviceType" elements into a device type list. */
final class DeviceTypeParseHandler extends AttributeHandler
{
	private TrapDefinitionListModel context;
	
	final DeviceTypeList owner;
	
	DeviceTypeParseHandler(DeviceTypeList list, TrapDefinitionListModel context)
	{
		super();
		owner = list;
		this.context = context;
		// Because the items are emptied at construction, a parse replaces the list's contents
		// instead of appending to them.
		list.items.clear();
	}

	@Override
	public final AttributeHandler child(String name) 
		throws HelpableException 
	{
		if (!name.equalsIgnoreCase("deviceType"))
			throw new HelpableException(name +
				": Invalid element");
		return VariableRegistry.createHandler(context, new ValueSetListener(this));
	}

	@Override
	public final void finish(String value)
	{
		owner.fireChanged();
	}
}
