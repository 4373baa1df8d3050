package pl.com.galmelix.crypto.settings;

/**
 * The signing part of the {@link Settings}.
 */
public class SigningSettings {

	static final String STATUS_CHECK = "signing.statusCheck";
	static final String SAME_CERTIFICATE = "signing.sameCertificate";
	static final String TIMESTAMP_URL = "signing.timeStampUrl";
	/** The stand-in timestamp server (stubs) on this machine, started on port 3180. */
	static final String DEFAULT_TIMESTAMP_URL = "http://127.0.0.1:3180/";

	private final Settings settings;

	SigningSettings(Settings settings) {
		this.settings = settings;
	}

	public ProviderSettings getHardwareProviders() {
		return (new ProviderSettings(settings));
	}

	/**
	 * @return whether a certificate is offered only while it is within its validity dates
	 */
	public boolean isStatusCheckEnabled() {
		return (Boolean.parseBoolean(settings.get(STATUS_CHECK)));
	}

	/**
	 * @return whether the certificate chosen for signing serves as the second certificate too
	 */
	public boolean useSameCertificate() {
		return (Boolean.parseBoolean(settings.get(SAME_CERTIFICATE)));
	}

	/**
	 * @return the URL of the RFC 3161 timestamp server
	 */
	public String getTimeStampUrl() {
		String url = settings.get(TIMESTAMP_URL);
		return (url != null ? url : DEFAULT_TIMESTAMP_URL);
	}
}
