package xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import config.ConfigWriter;
import config.Persistable;
import uk.co.norrotec.util.HelpableException;

/**
 * Reads and writes settings files.
 */
public final class XmlFiles {
	private XmlFiles() {
	}

	/**
	 * Reads a settings file, handing its content to a tree of handlers. Element and attribute names
	 * are matched by the handlers; an element or attribute no handler takes is rejected.
	 * 
	 * @param rootElement
	 *            name of the document element, matched without regard to case
	 * @param handler
	 *            handler of the document element
	 * @param file
	 *            the file
	 * @throws HelpableException
	 *             if the content is not acceptable; the message names the line and the element
	 * @throws IOException
	 *             if the file can't be read
	 */
	public static void load(String rootElement, AttributeHandler handler, File file)
			throws HelpableException, IOException {
		Loader loader = new Loader(rootElement, handler);

		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, loader);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		} catch (SAXParseException e) {
			if (loader.error != null)
				throw loader.error;
			throw new HelpableException("Line " + e.getLineNumber() + ": " + e.getMessage());
		} catch (SAXException e) {
			if (loader.error != null)
				throw loader.error;
			throw new HelpableException(e.getMessage());
		}
	}

	/**
	 * Writes a settings file.
	 * 
	 * @param rootElement
	 *            name of the document element
	 * @param content
	 *            writes the content of the document element
	 * @param file
	 *            the file
	 * @throws IOException
	 *             if the file can't be written
	 */
	public static void save(String rootElement, Persistable content, File file)
			throws IOException {
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),
				StandardCharsets.UTF_8));
		ConfigWriter writer;

		try {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator());
		} catch (IOException e) {
			out.close();
			throw e;
		}
		writer = new ConfigWriter(out);
		writer.put(rootElement, content);
		writer.close();
	}

	/** SAX callbacks driving the handlers. */
	private static final class Loader extends DefaultHandler {
		private final String rootElement;
		private final AttributeHandler root;
		private final ArrayList<AttributeHandler> handlers = new ArrayList<AttributeHandler>();
		private final ArrayList<String> names = new ArrayList<String>();
		private final ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
		private Locator locator;
		HelpableException error;

		Loader(String rootElement, AttributeHandler root) {
			this.rootElement = rootElement;
			this.root = root;
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			this.locator = locator;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			AttributeHandler handler;
			int top = handlers.size() - 1;

			try {
				if (top < 0) {
					if (!qName.equalsIgnoreCase(rootElement))
						throw new HelpableException(qName + ": Invalid element");
					handler = root;
				} else {
					handler = handlers.get(top).child(qName);
					if (handler == null)
						throw new HelpableException(qName + ": Invalid element");
				}
			} catch (HelpableException e) {
				throw fail(top < 0 ? qName : names.get(top), e);
			}
			handlers.add(handler);
			names.add(qName);
			texts.add(new StringBuilder());
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);

				try {
					AttributeHandler attribute = handler.child(name);

					if (attribute == null)
						throw new HelpableException(name + ": Invalid attribute");
					attribute.finish(attributes.getValue(i));
				} catch (HelpableException e) {
					throw fail(qName, e);
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			texts.get(texts.size() - 1).append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			int top = handlers.size() - 1;
			String text = texts.remove(top).toString();

			// Text that is only white space, such as the indentation around child elements,
			// counts as no text.
			if (text.trim().length() == 0)
				text = "";
			try {
				handlers.remove(top).finish(text);
			} catch (HelpableException e) {
				throw fail(names.get(top), e);
			}
			names.remove(top);
		}

		/** Keeps the error, naming the line and the element, and returns the exception that ends
		 * the parse. */
		private SAXException fail(String element, HelpableException e) {
			String where = locator == null ? "" : "Line " + locator.getLineNumber() + ", ";

			error = new HelpableException(e.getHelpId(),
					where + "<" + element + ">: " + e.getMessage());
			return new SAXException(error.getMessage());
		}
	}
}
