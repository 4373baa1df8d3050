package pl.com.galmelix.xml;

/**
 * An XML document could not be read.
 */
public class XmlException extends Exception {

	private static final long serialVersionUID = 1L;
}
