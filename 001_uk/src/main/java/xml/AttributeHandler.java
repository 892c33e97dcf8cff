package xml;

import uk.co.norrotec.util.HelpableException;

/**
 * Handles one element of a settings file while {@link XmlFiles#load} reads it. Child elements and
 * the element's own attributes are handed to the handler that {@link #child} returns for their
 * name; {@link #finish} receives the element's own text when the element ends.
 */
public abstract class AttributeHandler {
	/**
	 * Returns the handler for a child element or attribute.
	 * 
	 * @param name
	 *            the child's name
	 * @return the handler, or null if this element has no child of that name
	 * @throws HelpableException
	 *             if the child is not acceptable
	 */
	public AttributeHandler child(String name) throws HelpableException {
		return null;
	}

	/**
	 * Called when the element ends.
	 * 
	 * @param text
	 *            the element's own text, or "" if it has none but white space
	 * @throws HelpableException
	 *             if the text or the collected children are not acceptable
	 */
	public void finish(String text) throws HelpableException {
	}
}
