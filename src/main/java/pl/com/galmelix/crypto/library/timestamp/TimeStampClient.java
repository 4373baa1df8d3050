package pl.com.galmelix.crypto.library.timestamp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

/**
 * Obtains RFC 3161 timestamps of data from a timestamp server and checks timestamp tokens against the data they
 * stamp.
 */
public class TimeStampClient {

	private final String url;

	/**
	 * @param url the timestamp server's URL
	 */
	public TimeStampClient(String url) {
		this.url = url;
	}

	/**
	 * Asks the server for a timestamp of the data (SHA-256 imprint, a nonce, the server's certificate requested),
	 * then checks the answer against the request and the token with {@link #verify(TimeStampToken, byte[])}.
	 *
	 * @return the checked token
	 * @throws IOException when the server can't be reached or gives no timestamp response
	 * @throws TSPException when the server refuses the request or its token doesn't hold
	 */
	public TimeStampToken getTimeStamp(byte[] data) throws IOException, TSPException {
		TimeStampRequestGenerator requestGenerator = new TimeStampRequestGenerator();
		requestGenerator.setCertReq(true);
		TimeStampRequest request = requestGenerator.generate(TSPAlgorithms.SHA256, digest(data),
				new BigInteger(64, new SecureRandom()));

		TimeStampResponse response;
		try {
			HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/timestamp-query");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request.getEncoded());
			} finally {
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
			}
			InputStream in = connection.getInputStream();
			try {
				response = new TimeStampResponse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IOException("The timestamp server " + url + " does not answer: " + e.getMessage(), e);
		}

		response.validate(request);
		TimeStampToken token = response.getTimeStampToken();
		if (token == null) {
			throw new TSPException("The timestamp server refused the request: " + response.getStatusString());
		}
		verify(token, data);
		return token;
	}

	/**
	 * Checks that the token stamps the data and that its signature holds with the certificate the token carries.
	 *
	 * @return the token's time
	 * @throws TSPException when the token doesn't stamp the data or its signature doesn't hold
	 */
	public static TimeStampWrapper verify(TimeStampToken token, byte[] data) throws TSPException {
		if (!TSPAlgorithms.SHA256.equals(token.getTimeStampInfo().getMessageImprintAlgOID())
				|| !MessageDigest.isEqual(digest(data), token.getTimeStampInfo().getMessageImprintDigest())) {
			throw new TSPValidationException("The timestamp does not stamp the data");
		}
		@SuppressWarnings("unchecked")
		Collection<X509CertificateHolder> certificates = token.getCertificates().getMatches(token.getSID());
		if (certificates.isEmpty()) {
			throw new TSPValidationException("The timestamp holds no certificate of its signer");
		}
		try {
			token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(certificates.iterator().next()));
		} catch (TSPException e) {
			throw e;
		} catch (Exception e) {
			throw new TSPException(e.getMessage(), e);
		}
		return new TimeStampWrapper(token.getTimeStampInfo().getGenTime());
	}

	private static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
