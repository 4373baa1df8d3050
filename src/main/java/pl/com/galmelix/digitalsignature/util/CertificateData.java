/*
 * Holds one certificate's display fields, all fixed at construction. Subject and issuer each come
 * in a basic and an extended form, and the getters prefer the extended one. The lockedCertificate
 * factory builds an entry with only its type set, LOCKED, so every other getter returns null for
 * it.
 */
package pl.com.galmelix.digitalsignature.util;

import java.security.cert.X509Certificate;
import java.util.Date;

import pl.com.galmelix.crypto.library.SupportedCertificateType;

/**
 * What the dialogs show of one certificate.
 */
public class CertificateData {

	private final String basicSubject;
	private final String extendedSubject;
	private final String basicIssuer;
	private final String extendedIssuer;
	private final String serial;
	private final SupportedCertificateType certificateType;
	private final X509Certificate certificate;
	private final Date validFrom;
	private final Date validTo;
	private final String certOrigin;

	public CertificateData(String basicSubject, String extendedSubject, String basicIssuer, String extendedIssuer,
			String serial, SupportedCertificateType certificateType, X509Certificate certificate, Date validFrom,
			Date validTo, String certOrigin) {
		this.basicSubject = basicSubject;
		this.extendedSubject = extendedSubject;
		this.basicIssuer = basicIssuer;
		this.extendedIssuer = extendedIssuer;
		this.serial = serial;
		this.certificateType = certificateType;
		this.certificate = certificate;
		this.validFrom = validFrom;
		this.validTo = validTo;
		this.certOrigin = certOrigin;
	}

	/**
	 * @return the data of a key whose certificate can't be read until the token is logged in
	 */
	public static CertificateData lockedCertificate() {
		// Every field but the type is null, so callers must check getCertificateType before
		// reading names, dates or the certificate.
		return new CertificateData(null, null, null, null, null, SupportedCertificateType.LOCKED, null, null, null,
				null);
	}

	public String getSubject() {
		// Falls back to the basic subject when the extended one is null; both null gives null, as
		// for a locked entry.
		return extendedSubject != null ? extendedSubject : basicSubject;
	}

	public String getIssuer() {
		// Uses the same fallback as getSubject: extendedIssuer if set, otherwise basicIssuer.
		return extendedIssuer != null ? extendedIssuer : basicIssuer;
	}

	public String getSerial() {
		return serial;
	}

	public String getCertOrigin() {
		return certOrigin;
	}

	public SupportedCertificateType getCertificateType() {
		return certificateType;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public Date getValidTo() {
		return validTo;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}
}
