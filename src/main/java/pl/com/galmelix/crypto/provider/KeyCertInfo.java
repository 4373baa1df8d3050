package pl.com.galmelix.crypto.provider;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import pl.com.galmelix.crypto.library.SupportedCertificateType;

/**
 * One entry of a PKCS#11 token: either the token itself while it is not logged in (locked), or a key of a
 * logged-in token with its certificate.
 */
public class KeyCertInfo {

	/** the extension that marks a qualified certificate (RFC 3739 qcStatements) */
	private static final String QC_STATEMENTS = "1.3.6.1.5.5.7.1.3";

	private final String slotName;
	private final Provider provider;
	private KeyStore keyStore;
	private final String alias;
	private final X509Certificate cert;

	/**
	 * The entry of a token that is not logged in.
	 */
	KeyCertInfo(String slotName, Provider provider) {
		this(slotName, provider, null, null, null);
	}

	KeyCertInfo(String slotName, Provider provider, KeyStore keyStore, String alias, X509Certificate cert) {
		this.slotName = slotName;
		this.provider = provider;
		this.keyStore = keyStore;
		this.alias = alias;
		this.cert = cert;
	}

	public boolean isLocked() {
		return (keyStore == null);
	}

	/**
	 * Logs in to the token with the PIN; a token that is logged in already is logged out first, so that the PIN
	 * is checked.
	 * 
	 * @return whether the token took the PIN
	 */
	public boolean unLock(char[] pin) {
		if (!isLocked()) {
			return (true);
		}
		try {
			((AuthProvider) provider).logout();
			KeyStore ks = KeyStore.getInstance("PKCS11", provider);
			ks.load(null, pin);
			keyStore = ks;
			return (true);
		} catch (Exception e) {
			// a wrong PIN or a token that is gone
			return (false);
		}
	}

	/**
	 * Logs in to the key's token again with the PIN, so that the PIN is checked before the key signs.
	 * 
	 * @return whether the token took the PIN
	 */
	public boolean logIn(char[] pin) {
		try {
			((AuthProvider) provider).logout();
			keyStore.load(null, pin);
			return (true);
		} catch (Exception e) {
			// a wrong PIN, a locked entry or a token that is gone
			return (false);
		}
	}

	/**
	 * @return the private key on the token, or null while the entry is locked or the token can't be reached
	 */
	public PrivateKey getPrivateKey() {
		try {
			return (alias == null ? null : (PrivateKey) keyStore.getKey(alias, null));
		} catch (Exception e) {
			return (null);
		}
	}

	KeyStore getKeyStore() {
		return (keyStore);
	}

	Provider getProvider() {
		return (provider);
	}

	public SupportedCertificateType getCertificateType() {
		if (cert == null) {
			return (SupportedCertificateType.LOCKED);
		}
		return (getQualified() ? SupportedCertificateType.QUALIFIED : SupportedCertificateType.NONQUALIFIED);
	}

	/**
	 * @return whether the certificate has qualified-certificate statements; null without a certificate
	 */
	public Boolean getQualified() {
		return (cert == null ? null : Boolean.valueOf(cert.getExtensionValue(QC_STATEMENTS) != null));
	}

	public X509Certificate getCert() {
		return (cert);
	}

	public String getSlotName() {
		return (slotName);
	}

	public String getCertOrigin() {
		return (slotName);
	}

	public String getBasicSubject() {
		return (cert == null ? null : commonName(cert.getSubjectX500Principal().getName()));
	}

	public String getExtendedSubject() {
		return (cert == null ? null : cert.getSubjectX500Principal().getName());
	}

	public String getBasicIssuer() {
		return (cert == null ? null : commonName(cert.getIssuerX500Principal().getName()));
	}

	public String getExtendedIssuer() {
		return (cert == null ? null : cert.getIssuerX500Principal().getName());
	}

	public String getSerial() {
		return (cert == null ? null : cert.getSerialNumber().toString());
	}

	public Date getValidityNotBefore() {
		return (cert == null ? null : cert.getNotBefore());
	}

	public Date getValidityNotAfter() {
		return (cert == null ? null : cert.getNotAfter());
	}

	/**
	 * @return the common name of the distinguished name, or the whole name if it has none
	 */
	private static String commonName(String dn) {
		try {
			for (Rdn rdn : new LdapName(dn).getRdns()) {
				if (rdn.getType().equalsIgnoreCase("CN")) {
					return (rdn.getValue().toString());
				}
			}
		} catch (InvalidNameException e) {
			// not parsed: the whole name is shown
		}
		return (dn);
	}
}
