package pl.com.galmelix.crypto.common.utils;

import java.net.URI;

/**
 * Tells where a document's URI points.
 */
public class UriUtils {

	private UriUtils() {
	}

	/**
	 * @return true when the URI names no file of this machine (its scheme is not <code>file</code>)
	 */
	public static boolean isExternal(URI uri) {
		return (uri.getScheme() != null && !"file".equalsIgnoreCase(uri.getScheme()));
	}
}
