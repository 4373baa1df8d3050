package pl.com.galmelix.digitalsignature.dialogs;

import java.io.IOException;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Where the certificate dialog takes its keys from and how it judges them.
 */
public interface CertificateChecker {

	/**
	 * Loads the keys anew.
	 * 
	 * @param silent
	 *            true: a result without any token counts as loaded, so the dialog asks for no retry
	 * @return whether keys were loaded
	 */
	boolean load(boolean silent) throws IOException;

	/**
	 * @param all
	 *            false: only the keys fit for signing (and locked tokens)
	 * @param filter
	 *            only keys of this type; null for any
	 */
	KeyCertInfo[] getPrimaryCertificates(boolean all, SupportedCertificateType filter);

	KeyCertInfo[] getSecondaryCertificates(boolean all, SupportedCertificateType filter);

	boolean isPrimaryCertificateValid(KeyCertInfo cert);

	boolean isSecondaryCertificateValid(KeyCertInfo cert);

	boolean isCertificateStatusValid(KeyCertInfo cert);
}
