/*
 * Accumulates an HTML body in a StringBuilder through add and open/close calls. Plain text is
 * escaped, and styled text is wrapped with HTMLTextAttributes. toHTMLString wraps the body in html
 * tags, which is how Swing recognises HTML text. Callers must pair the open and close calls
 * themselves.
 */
package pl.com.galmelix.util.html;

/**
 * Builds the HTML text that Swing labels and panes show.
 */
public class HTMLBuilder {

	private final StringBuilder body = new StringBuilder();

	public HTMLBuilder() {
	}

	/**
	 * Escapes markup characters and turns line breaks into br tags: "a<b & c\n" gives "a&lt;b
	 * &amp; c<br>".
	 */
	static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\n':
				sb.append("<br>");
				break;
			default:
				sb.append(c);
			}
		}
		return (sb.toString());
	}

	public void addText(String text) {
		// A null text appends nothing.
		addHTMLText(text == null ? null : escape(text));
	}

	public void addText(String text, HTMLTextAttributes attributes) {
		addHTMLText(text == null ? null : escape(text), attributes);
	}

	public void addHTMLText(String html) {
		if (html != null) {
			body.append(html);
		}
	}

	public void addHTMLText(String html, HTMLTextAttributes attributes) {
		if (html != null) {
			body.append(attributes.open()).append(html).append(attributes.close());
		}
	}

	public void addBR() {
		body.append("<br>");
	}

	public void addBR(int count) {
		for (int i = 0; i < count; i++) {
			addBR();
		}
	}

	public void addNBSP(int count) {
		for (int i = 0; i < count; i++) {
			body.append("&nbsp;");
		}
	}

	public void openTABLE() {
		body.append("<table>");
	}

	public void openTABLE(HTMLTableAttributes attributes) {
		body.append("<table");
		// A null width or border leaves that attribute out.
		if (attributes.width != null) {
			body.append(" width=\"").append(escape(attributes.width)).append('"');
		}
		if (attributes.border != null) {
			body.append(" border=\"").append(escape(attributes.border)).append('"');
		}
		body.append('>');
	}

	public void openTR() {
		body.append("<tr>");
	}

	public void openTD() {
		body.append("<td>");
	}

	public void openTD(HTMLSizeAttributes attributes) {
		// The width is an int, so it needs no escaping.
		body.append("<td width=\"").append(attributes.width).append("\">");
	}

	public void closeTD() {
		body.append("</td>");
	}

	public void closeTR() {
		body.append("</tr>");
	}

	public void closeTABLE() {
		body.append("</table>");
	}

	public String toHTMLString() {
		// The body is kept, so later calls add to it and this method can be called again.
		return ("<html>" + body + "</html>");
	}
}
