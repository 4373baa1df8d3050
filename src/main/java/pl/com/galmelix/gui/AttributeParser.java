package pl.com.galmelix.gui;

import java.io.InputStream;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the (key, value) attribute pairs of an XML document through an {@link AttributeHandler}.
 */
public class AttributeParser {

	public TreeMap parse(InputStream in) throws Exception {
		AttributeHandler handler = new AttributeHandler(this);
		SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
		return (handler.getAttributes());
	}
}
