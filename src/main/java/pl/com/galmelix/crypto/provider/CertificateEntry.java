package pl.com.galmelix.crypto.provider;

import java.net.URL;

/**
 * A PKCS#11 library that the settings list: the keys and certificates of its token are read through it.
 */
public class CertificateEntry {

	private final String name;
	private final URL library;

	public CertificateEntry(String name, URL library) {
		this.name = name;
		this.library = library;
	}

	public String getName() {
		return (name);
	}

	public URL getLibrary() {
		return (library);
	}
}
