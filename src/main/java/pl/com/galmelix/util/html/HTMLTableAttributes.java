package pl.com.galmelix.util.html;

/**
 * Width and border of a table opened by {@link HTMLBuilder#openTABLE(HTMLTableAttributes)}.
 */
public class HTMLTableAttributes {

	final String width;
	final String border;

	public HTMLTableAttributes(String width, String border) {
		this.width = width;
		this.border = border;
	}
}
