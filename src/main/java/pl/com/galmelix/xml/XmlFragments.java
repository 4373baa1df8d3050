package pl.com.galmelix.xml;

import java.io.StringWriter;
import java.net.URI;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Takes the part of an XML document that a URI fragment names: the element whose <code>Id</code> (or
 * <code>ID</code>, <code>id</code>) attribute is the fragment, as the signed objects of a signature file are named.
 */
public class XmlFragments {

	private static final String[] ID_NAMES = {"Id", "ID", "id"};

	private XmlFragments() {
	}

	/**
	 * @return the element as XML text, or null when the document has no element of that name
	 */
	public static String extract(String fragment, URI source) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(source.toString());
		NodeList elements = document.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			for (String name : ID_NAMES) {
				if (fragment.equals(element.getAttribute(name))) {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
					StringWriter out = new StringWriter();
					transformer.transform(new DOMSource(element), new StreamResult(out));
					return (out.toString());
				}
			}
		}
		return null;
	}
}
