package pl.com.galmelix.crypto.provider;

import java.net.URL;

/**
 * A PKCS#11 library the user names in the provider dialog.
 */
public class ProviderLibrary extends CertificateEntry {

	public ProviderLibrary(String name, URL library) {
		super(name, library);
	}
}
