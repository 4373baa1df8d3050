package pl.com.galmelix.crypto.library.wrappers;

import pl.com.galmelix.crypto.library.SupportedCertificateType;

/**
 * A certificate as a node of a certificate tree shows it: its subject and its type.
 */
public class CertificateInfoWrapper {

	private final String basicSubject;
	private final SupportedCertificateType certType;

	public CertificateInfoWrapper(String basicSubject, SupportedCertificateType certType) {
		this.basicSubject = basicSubject;
		this.certType = certType;
	}

	public String getBasicSubject() {
		return basicSubject;
	}

	public SupportedCertificateType getCertType() {
		return certType;
	}
}
