package pl.com.galmelix.xml.model.signer;

import pl.com.galmelix.xml.model.DataRef;

/**
 * What a signature tells of its signer: the signature properties, if any, and the signing certificate.
 */
public class SignerDetails {

	private final DataRef signatureData;
	private final SigningCertificate signingCertificate;

	public SignerDetails(DataRef signatureData, SigningCertificate signingCertificate) {
		this.signatureData = signatureData;
		this.signingCertificate = signingCertificate;
	}

	/**
	 * @return the signature properties (signing time), or null when the signature has none
	 */
	public DataRef getSignatureData() {
		return signatureData;
	}

	public SigningCertificate getSigningCertificate() {
		return signingCertificate;
	}
}
