package pl.com.galmelix.digitalsignature.dialogs;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * The result of choosing certificates.
 */
public interface CertificateSelection {

	boolean isCancelled();

	/**
	 * @return the certificate chosen for signing, or null
	 */
	KeyCertInfo getSelectedCertificate();

	/**
	 * @return the second certificate chosen, or null
	 */
	KeyCertInfo getChosenCertificate();
}
