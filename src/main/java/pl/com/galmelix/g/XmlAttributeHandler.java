package pl.com.galmelix.g;

import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XmlAttributeHandler extends DefaultHandler {

	private TreeMap attributeMap = new TreeMap();
    final AppState appState;

	private static final String strings[];

	static {
		String[] decoded = new String[3];
		decodeStrings("", '\u0006', 83, decoded, 0);
		strings = decoded;
	}

	/**
	 * Decodes a table of length-prefixed, XOR-masked strings into target,
	 * starting at index, and returns the index after the last decoded entry.
	 */
	private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 114;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 77;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 27;
					break;
				default:
					mask = 71;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= encoded.length()) {
				return index;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}

	public XmlAttributeHandler(AppState appState) {
        this.appState = appState;
    }


	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String nsURI, String strippedName, String tagName,
			Attributes attributes) throws SAXException {

		int flag = AppState.getStateFlag();
		String name;
		String value;

		name = strings[0];

		if (flag != 0) {

            if (!strings[0].equals(tagName)) {
                return;
            }

			name = attributes.getValue(strings[2]);

		}

		value = attributes.getValue(strings[1]);

		attributeMap.put(name, value);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void endElement(String nsURI, String strippedName, String tagName)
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

	public TreeMap getAttributeMap() {
		return attributeMap;
	}

}
