package pl.com.galmelix.xml;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;

/**
 * Sets up the SAX parsers that read the documents shown: namespace aware, no external entities or DTDs.
 */
public class ParserConfigurator {

	private ParserConfigurator() {
	}

	public static void configure(SAXParserFactory factory) {
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		setFeature(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
		setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * @return a new factory, configured
	 */
	public static SAXParserFactory getSaxParserFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		configure(factory);
		return (factory);
	}

	private static void setFeature(SAXParserFactory factory, String name, boolean value) {
		try {
			factory.setFeature(name, value);
		} catch (Exception unsupported) {
			// a parser without this feature keeps its default
		}
	}
}
