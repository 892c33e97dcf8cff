/*
 * Parses a list of entry elements into an EntryListModel. The model's entriesByOid map is emptied
 * at construction, each entry is parsed by a TrapDefParser feeding an EntryReceiver, and the index
 * is rebuilt once the list ends.
 */
package uk.co.norrotec.modsnmp;

import uk.co.norrotec.util.HelpableException;
import xml.AttributeHandler;

/** Parses a list of "entry" elements into an entry list model. */
final class EntryParseHandler extends AttributeHandler
{
	final EntryListModel entries;
	
	EntryParseHandler(EntryListModel model)
	{
		super();
		entries = model;
		model.entriesByOid.clear();
	}

	@Override
	public final AttributeHandler child(String name) 
		throws HelpableException 
	{
		// Any other element name stops the parse with a HelpableException that names the element.
		if (!name.equalsIgnoreCase("entry"))
			throw new HelpableException(name +
				": Invalid element");
		EntryReceiver handler = new EntryReceiver(this);
		return new TrapDefParser(handler);
	}

	@Override
	public final void finish(String value)
	{
		entries.rebuildIndex();
	}
}
