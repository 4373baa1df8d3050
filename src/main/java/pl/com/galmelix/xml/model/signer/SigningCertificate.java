/*
 * Wraps the CertificateInfo of a signer's certificate, set once at construction and returned
 * unchanged.
 */
package pl.com.galmelix.xml.model.signer;

import pl.com.galmelix.xml.model.CertificateInfo;

/**
 * The certificate of a signer.
 */
public class SigningCertificate {

	private final CertificateInfo info;

	public SigningCertificate(CertificateInfo info) {
		this.info = info;
	}

	public CertificateInfo getInfo() {
		return info;
	}
}
