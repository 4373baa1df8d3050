package pl.com.galmelix.digitalsignature.util;

import java.io.File;
import java.net.URI;

/**
 * The base location against which relative references (e.g. an XML document's stylesheet) are resolved.
 */
public class ResourceLocator {

	private ResourceLocator() {
	}

	/**
	 * @return the program's working folder, ending with a slash
	 */
	public static URI getBaseUri() {
		return new File(System.getProperty("user.dir")).toURI();
	}
}
