package pl.com.galmelix.xml.model;

import java.net.URI;

import pl.com.galmelix.crypto.common.utils.StringUtils;

/**
 * A file that a signature document points to.
 */
public class FileRef {

	private final URI location;

	public FileRef(URI location) {
		this.location = location;
	}

	public String getFileName() {
		return StringUtils.toFileName(location);
	}

	public URI getLocation() {
		return location;
	}
}
