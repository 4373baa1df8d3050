/*
 * Collects attribute pairs from an XML document parsed with SAX. For each element whose qualified
 * name matches strings[0], it reads two attributes and stores them in a sorted map as a name and
 * its value, and the caller reads that map through getAttributes after the parse. Warnings, errors
 * and fatal errors are all rethrown, so any diagnostic from the parser ends the parse.
 */
package pl.com.galmelix.gui;

import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class AttributeHandler extends DefaultHandler {

	private TreeMap attributes = new TreeMap();
	final AttributeParser parent;
	
	private final static String[] strings;
	
	public AttributeHandler(AttributeParser parent) {
		this.parent = parent;
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	/**
	 * dla wybranego elementu zapisuje parê atrybutów (klucz, wartoœæ) w mapie
	 * 
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		if(strings[0].equals(qName)) {
			String name = atts.getValue(strings[2]);
			String value = atts.getValue(strings[1]);
			// A repeated name overwrites the earlier value. A missing name attribute gives a null
			// key, which this TreeMap rejects with a NullPointerException.
			attributes.put(name, value);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		
	}

	@Override
	public void warning(SAXParseException exception) throws SAXException {
		
		// Rethrowing even warnings makes the parse strict, with no diagnostic tolerated.
		throw exception;
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		
		throw exception;
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		
		throw exception;
	}
	
	public TreeMap getAttributes() {
	
		// Returns the map itself, so later parses with this handler add to the same entries.
		return attributes;
	}
	static {
	
		String tmp = "";
	
		strings = new String[3];
	
		strings[0] = tmp;
		strings[1] = tmp;
		strings[2] = tmp;
	}
}
