package uk.co.norrotec.modsnmp;

import xml.ElementHandler;

/** 
 * 
 * The handler for the list of entries.
 *
 */
final class EntriesElementHandler
	extends ElementHandler {

	/* Construction-time attributes. */
	final EntryListModel entries;
	EntriesElementHandler(EntryListModel entries) {
		this.entries = entries;
		// Existing entries are cleared as soon as the handler is created, so a loaded list
		// replaces the old one instead of adding to it.
		entries.entries.clear();
	}
	/* Returns a handler for the <code>entry</code> elements. */
	@Override
	public ElementHandler startElement(String name)
		throws uk.co.norrotec.util.HelpException {

		// Only entry children are accepted. Any other name aborts loading.
		if (!name.equals("entry")) {
			throw new uk.co.norrotec.util.HelpException(name + ": " + "Invalid element");
		}

		EntryElementHandler entry = new EntryElementHandler(this);
		return new EntryContentHandler(entry);
	}
	@Override
	public void endElement(){
		// The model is refreshed once, after all entries are read.
		entries.refresh();
	}
} // EntriesElementHandler
