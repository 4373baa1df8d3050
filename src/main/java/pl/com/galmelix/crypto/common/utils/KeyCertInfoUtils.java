package pl.com.galmelix.crypto.common.utils;

import java.security.cert.Certificate;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Conversions of token entries.
 */
public class KeyCertInfoUtils {

	private KeyCertInfoUtils() {
	}

	/**
	 * @return the certificate of the entry, null for a locked entry
	 */
	public static Certificate convert(KeyCertInfo info) {
		return info.getCert();
	}
}
