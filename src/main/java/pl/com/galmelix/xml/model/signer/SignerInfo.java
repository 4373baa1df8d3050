package pl.com.galmelix.xml.model.signer;

/**
 * One signer of a signature set.
 */
public class SignerInfo {

	private final SignerDetails details;

	public SignerInfo(SignerDetails details) {
		this.details = details;
	}

	public SignerDetails getDetails() {
		return details;
	}
}
