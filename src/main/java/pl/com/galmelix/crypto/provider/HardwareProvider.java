package pl.com.galmelix.crypto.provider;

import java.net.URI;

/**
 * A PKCS#11 module to be run as a security provider of the JVM.
 */
public class HardwareProvider {

	private final String id;
	private final URI library;

	public HardwareProvider(String id, URI library) {
		this.id = id;
		this.library = library;
	}

	public String getId() {
		return (id);
	}

	public URI getLibrary() {
		return (library);
	}
}
