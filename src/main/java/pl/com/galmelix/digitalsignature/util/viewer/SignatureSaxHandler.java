package pl.com.galmelix.digitalsignature.util.viewer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lays an XML document out as lines for {@link SignatureXmlParser}: one element a line, indented by
 * depth; an element that holds only text stays on one line. Each line is a <code>byte[]</code> in the
 * platform's charset, as {@link HtmlListCellRenderer} reads it.
 */
class SignatureSaxHandler extends DefaultHandler implements LexicalHandler {

	private static final String INDENT = "  ";

	final SignatureXmlParser parser;

	private String decodedText = null;

	private final List<byte[]> lines = new ArrayList<byte[]>();

	/** Start tag not written yet: the element may hold only text. */
	private String pendingTag = null;

	private final StringBuilder text = new StringBuilder();

	private int depth = 0;

	private boolean finished = false;

	SignatureSaxHandler(SignatureXmlParser parser) {
		this.parser = parser;
	}

	/**
	 * @param decodedText the text before the root element that SAX doesn't report (the XML
	 *          declaration), shown as the first line; null for none
	 */
	void setDecodedText(String decodedText) {
		this.decodedText = decodedText;
	}

	/**
	 * @return the lines, null when the document was not read to its end
	 */
	List getResult() {
		return finished ? lines : null;
	}

	@Override
	public void startDocument() {
		lines.clear();
		if (decodedText != null) {
			addLine(decodedText.trim());
		}
	}

	@Override
	public void endDocument() {
		finished = true;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		flushPending();
		flushText();
		StringBuilder tag = new StringBuilder(indent()).append('<').append(qName);
		for (int i = 0; i < attributes.getLength(); i++) {
			tag.append(' ').append(attributes.getQName(i)).append("=\"").append(escape(attributes.getValue(i))).append('"');
		}
		pendingTag = tag.toString();
		depth++;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		depth--;
		String content = text.toString().trim();
		text.setLength(0);
		if (pendingTag != null) {
			addLine(content.length() == 0 ? pendingTag + "/>" : pendingTag + '>' + escape(content) + "</" + qName + '>');
			pendingTag = null;
			return;
		}
		if (content.length() > 0) {
			addLine(indent() + INDENT + escape(content));
		}
		addLine(indent() + "</" + qName + '>');
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data) {
		flushPending();
		flushText();
		addLine(indent() + "<?" + target + (data.length() > 0 ? " " + data : "") + "?>");
	}

	public void comment(char[] ch, int start, int length) {
		flushPending();
		flushText();
		addLine(indent() + "<!--" + new String(ch, start, length) + "-->");
	}

	public void startDTD(String name, String publicId, String systemId) {
	}

	public void endDTD() {
	}

	public void startEntity(String name) {
	}

	public void endEntity(String name) {
	}

	public void startCDATA() {
	}

	public void endCDATA() {
	}

	private void flushPending() {
		if (pendingTag != null) {
			lines.add((pendingTag + '>').getBytes());
			pendingTag = null;
		}
	}

	private void flushText() {
		String content = text.toString().trim();
		text.setLength(0);
		if (content.length() > 0) {
			addLine(indent() + escape(content));
		}
	}

	private String indent() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			sb.append(INDENT);
		}
		return sb.toString();
	}

	private void addLine(String line) {
		lines.add(line.getBytes());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
