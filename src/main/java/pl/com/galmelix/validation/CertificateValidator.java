package pl.com.galmelix.validation;

import pl.com.galmelix.card.CardChecker;
import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Tells whether a key can be used: its card (token) is at hand.
 */
public class CertificateValidator {

	private CertificateValidator() {
	}

	public static boolean isValid(KeyCertInfo cert) {
		return (CardChecker.isCardAvailable(cert));
	}
}
