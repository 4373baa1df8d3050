/*
 * Builds a throwaway CA, a certificate that CA issued, and an unrelated self-signed certificate
 * with BouncyCastle. verifyCertificates should accept the chain signed by the trusted CA, and
 * should throw SecurityException for a list holding a certificate the CA did not sign.
 */
package pl.dalrivo;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

public class CertVerifierTest {

	static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	/**
	 * Each certificate is valid from now for one day (86400000 ms). Its serial is the current time
	 * in milliseconds, so certificates made in the same millisecond share a serial.
	 */
	static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey issuerKey) throws Exception {
		Date now = new Date();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Principal(issuer), BigInteger.valueOf(now.getTime()), now,
				new Date(now.getTime() + 86400000L), new X500Principal(subject), key)
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	@Test(expected = SecurityException.class)
	public void onlyCertificatesSignedByATrustedOneAreAccepted() throws Exception {
		KeyPair ca = keys();
		KeyPair signer = keys();
		KeyPair other = keys();
		X509Certificate caCert = cert("CN=CA", ca.getPublic(), "CN=CA", ca.getPrivate());
		X509Certificate signed = cert("CN=Signer", signer.getPublic(), "CN=CA", ca.getPrivate());
		X509Certificate selfSigned = cert("CN=Other", other.getPublic(), "CN=Other", other.getPrivate());
		CertVerifier verifier = new CertVerifier();
		verifier.verifyCertificates(Collections.singleton(caCert), Arrays.asList(signed, caCert));
		// The self-signed certificate names itself as issuer and is signed by its own key, not the
		// CA's, so this call is expected to throw.
		verifier.verifyCertificates(Collections.singleton(caCert), Arrays.asList(signed, selfSigned));
	}
}
