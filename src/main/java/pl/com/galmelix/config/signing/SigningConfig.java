package pl.com.galmelix.config.signing;

import pl.com.galmelix.crypto.settings.Settings;

/**
 * The signing switches of the {@link Settings}.
 */
public class SigningConfig {

	private SigningConfig() {
	}

	public static boolean isStatusCheckEnabled() {
		Settings settings = Settings.getInstance();
		return (settings != null && settings.getSigning().isStatusCheckEnabled());
	}

	public static boolean useSameCertificate() {
		Settings settings = Settings.getInstance();
		return (settings != null && settings.getSigning().useSameCertificate());
	}
}
