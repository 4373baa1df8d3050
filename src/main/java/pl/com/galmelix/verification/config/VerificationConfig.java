package pl.com.galmelix.verification.config;

import pl.com.galmelix.config.signing.SigningConfig;

/**
 * Whether the certificate dialogs check the status of a key's certificate (the signing settings' switch).
 */
public class VerificationConfig {

	private VerificationConfig() {
	}

	public static boolean isEnabled() {
		return (SigningConfig.isStatusCheckEnabled());
	}
}
