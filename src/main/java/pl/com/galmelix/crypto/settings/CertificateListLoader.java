package pl.com.galmelix.crypto.settings;

import java.io.UnsupportedEncodingException;
import java.util.List;

import pl.com.galmelix.crypto.provider.CertificateEntry;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.XmlException;

/**
 * The list of PKCS#11 libraries that the certificate dialog offers.
 */
public class CertificateListLoader {

	private CertificateListLoader() {
	}

	/**
	 * @return the libraries of the settings, or null without settings
	 */
	public static List<CertificateEntry> load() throws UnsupportedEncodingException, TransportException, XmlException {
		Settings settings = Settings.getInstance();
		return (settings == null ? null : settings.getSigning().getHardwareProviders().getLibraries());
	}
}
