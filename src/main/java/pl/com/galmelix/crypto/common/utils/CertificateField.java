package pl.com.galmelix.crypto.common.utils;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import pl.com.galmelix.util.ByteArrayUtil;

/**
 * One field of an X.509 certificate as the details table shows it, named as in RFC 5280 (extensions by OID).
 */
public class CertificateField {

	private final String name;
	private final String value;
	private final String extraValue;

	private CertificateField(String name, String value, String extraValue) {
		this.name = name;
		this.value = value;
		this.extraValue = extraValue;
	}

	/**
	 * @return the fields of the certificate; none without a certificate
	 */
	public static CertificateField[] listFields(X509Certificate cert) {
		List<CertificateField> fields = new ArrayList<CertificateField>();
		if (cert != null) {
			add(fields, "version", "V" + cert.getVersion(), null);
			add(fields, "serialNumber", cert.getSerialNumber().toString(16), null);
			add(fields, "signature", cert.getSigAlgName(), null);
			add(fields, "issuer", cert.getIssuerX500Principal().toString(), null);
			add(fields, "notBefore", cert.getNotBefore().toString(), null);
			add(fields, "notAfter", cert.getNotAfter().toString(), null);
			add(fields, "subject", cert.getSubjectX500Principal().toString(), null);
			add(fields, "subjectPublicKeyInfo", cert.getPublicKey().getAlgorithm(), cert.getPublicKey().toString());
			TreeSet<String> oids = new TreeSet<String>();
			if (cert.getCriticalExtensionOIDs() != null) {
				oids.addAll(cert.getCriticalExtensionOIDs());
			}
			if (cert.getNonCriticalExtensionOIDs() != null) {
				oids.addAll(cert.getNonCriticalExtensionOIDs());
			}
			for (String oid : oids) {
				add(fields, oid, ByteArrayUtil.toHexString(cert.getExtensionValue(oid), " "), null);
			}
		}
		return (fields.toArray(new CertificateField[fields.size()]));
	}

	private static void add(List<CertificateField> fields, String name, String value, String extraValue) {
		fields.add(new CertificateField(name, value, extraValue != null ? extraValue : value));
	}

	public String getName() {
		return (name);
	}

	/**
	 * @return the value in one line
	 */
	public String getValue() {
		return (value);
	}

	/**
	 * @return the whole value
	 */
	public String getExtraValue() {
		return (extraValue);
	}
}
