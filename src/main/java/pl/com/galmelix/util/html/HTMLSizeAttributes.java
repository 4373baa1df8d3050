package pl.com.galmelix.util.html;

/**
 * Width of a table cell opened by {@link HTMLBuilder#openTD(HTMLSizeAttributes)}.
 */
public class HTMLSizeAttributes {

	final int width;

	public HTMLSizeAttributes(int width) {
		this.width = width;
	}
}
