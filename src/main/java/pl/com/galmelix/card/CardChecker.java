package pl.com.galmelix.card;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Tells whether the card (token) of a key is at hand.
 */
public class CardChecker {

	private CardChecker() {
	}

	/**
	 * @return whether the private key of the entry can be reached on its token
	 */
	public static boolean isCardAvailable(KeyCertInfo cert) {
		return (cert != null && cert.getPrivateKey() != null);
	}
}
