package pl.com.galmelix.crypto.common.utils;

import java.net.URI;

/**
 * Texts made from the program's locations.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return the last segment of the location's path (the whole location when it has no path)
	 */
	public static String toFileName(URI location) {
		String path = location.getPath();
		if (path == null) {
			return location.toString();
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
