/*
 * Stand-in for an RFC 3161 timestamp server (a TSA), which can't be had. Only what the program's timestamp
 * client asks of it.
 */
package tsa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for an RFC 3161 timestamp server (a TSA), which can't be had: answers application/timestamp-query
 * POSTs on the loopback address with real timestamp responses, signed by a key and a self-signed certificate
 * made at start. Run with the port as argument (0 or none: any free port); it prints its URL.
 */
public class TimeStampServer implements HttpHandler {

	/** The policy the stand-in states in its tokens (an OID under the example arc). */
	private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.3.6.1.4.1.32473.1");

	private final HttpServer server;
	private final TimeStampResponseGenerator generator;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	public TimeStampServer(int port) throws Exception {
		KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA");
		keyGenerator.initialize(2048);
		KeyPair keyPair = keyGenerator.generateKeyPair();
		X500Name name = new X500Name("CN=Test TSA");
		Date now = new Date();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now.getTime() - 86400000L), new Date(now.getTime() + 365 * 86400000L), name,
				keyPair.getPublic());
		builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
				builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

		TimeStampTokenGenerator tokenGenerator = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keyPair.getPrivate(), certificate),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
				POLICY);
		tokenGenerator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
		generator = new TimeStampResponseGenerator(tokenGenerator, TSPAlgorithms.ALLOWED);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * @return the URL the server answers on
	 */
	public String getUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			in.transferTo(request);
			byte[] response;
			try {
				response = generator.generate(new TimeStampRequest(request.toByteArray()),
						BigInteger.valueOf(serial.incrementAndGet()), new Date()).getEncoded();
			} catch (Exception e) {
				// Under RFC 3161, a TSA answers a request it can't process with a TimeStampResp
				// carrying a rejection status. Here, a request that fails gets a bare HTTP 400
				// with no body instead.
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			exchange.sendResponseHeaders(200, response.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response);
			out.close();
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws Exception {
		TimeStampServer server = new TimeStampServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getUrl());
	}
}
