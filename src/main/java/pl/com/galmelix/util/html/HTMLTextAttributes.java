/*
 * Turns a style and the bold and italic flags into the opening and closing tags that HTMLBuilder
 * puts around text.
 */
package pl.com.galmelix.util.html;

/**
 * How {@link HTMLBuilder} marks up a piece of text: a CSS style, bold, italic.
 */
public class HTMLTextAttributes {

	private final String style;
	private final boolean bold;
	private final boolean italic;

	public HTMLTextAttributes(String style) {
		this(style, false, false);
	}

	public HTMLTextAttributes(boolean bold) {
		this(null, bold, false);
	}

	public HTMLTextAttributes(boolean bold, boolean italic) {
		this(null, bold, italic);
	}

	public HTMLTextAttributes(String style, boolean bold, boolean italic) {
		this.style = style;
		this.bold = bold;
		this.italic = italic;
	}

	String open() {
		StringBuilder sb = new StringBuilder();
		// A null or empty style gives no span. The style is escaped so that a quote in it can't
		// end the attribute.
		if (style != null && style.length() > 0) {
			sb.append("<span style=\"").append(HTMLBuilder.escape(style)).append("\">");
		}
		if (bold) {
			sb.append("<b>");
		}
		if (italic) {
			sb.append("<i>");
		}
		return (sb.toString());
	}

	String close() {
		// Tags close in the reverse order of open(), so they nest: span, b, i, text, /i, /b,
		// /span.
		StringBuilder sb = new StringBuilder();
		if (italic) {
			sb.append("</i>");
		}
		if (bold) {
			sb.append("</b>");
		}
		if (style != null && style.length() > 0) {
			sb.append("</span>");
		}
		return (sb.toString());
	}
}
