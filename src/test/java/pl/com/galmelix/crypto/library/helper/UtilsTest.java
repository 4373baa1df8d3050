/*
 * Makes one signature with a freshly generated RSA key and a self-signed certificate, then adds a
 * timestamp from a local server. The two tests check the tree model and the text report that Utils
 * builds from that same file. The signature, the certificate and the timestamp are made once, in
 * sign(), and shared as static fields.
 */
package pl.com.galmelix.crypto.library.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.SignatureEngine;
import pl.com.galmelix.crypto.library.timestamp.TimeStampClient;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.xml.model.SignatureDocument;
import pl.com.galmelix.xml.model.SignatureDocumentReader;
import tsa.TimeStampServer;

public class UtilsTest {

	/**
	 * Set once by sign() before any test runs, and only read by the tests.
	 */
	static X509Certificate cert;
	static File signature;
	static TimeStampWrapper timeStamp;

	/** A signature made and timestamped by the wizard's own signing and timestamping code. */
	@BeforeClass
	public static void sign() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair keys = g.generateKeyPair();
		Date now = new Date();
		// Self-signed: issuer and subject are both CN=Signer, the serial is 1, and validity runs
		// from now for 86,400,000 ms, which is one day.
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Principal("CN=Signer"), BigInteger.ONE, now, new Date(now.getTime() + 86400000L),
				new X500Principal("CN=Signer"), keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		// Files go under target, so no token or temporary folder is needed, and mkdirs lets a
		// rerun reuse the directory.
		File dir = new File("target/utils-test");
		dir.mkdirs();
		File data = new File(dir, "document.txt");
		Files.write(data.toPath(), "signed text".getBytes("UTF-8"));
		signature = new File(dir, "document.txt.xml");
		SignatureEngine.sign(data, signature, keys.getPrivate(), cert);
		TimeStampServer server = new TimeStampServer(0);
		try {
			// The signature file is both input and output, so the timestamped version replaces it,
			// and the returned wrapper keeps the time that the report test looks for.
			timeStamp = SignatureEngine.addTimeStamp(signature, signature, new TimeStampClient(server.getUrl()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void treeOfASignatureFile() throws Exception {
		SignatureDocument document = SignatureDocumentReader.read(signature);
		// Reading the file back must give the certificate that signed it, held by the first signer
		// of the first signature set.
		assertEquals(cert, document.getSignatureSets()[0].getSigners()[0].getDetails().getSigningCertificate()
				.getInfo().getContent());
		TreeNode root = (TreeNode) Utils.buildTreeModel(document, Color.WHITE).getRoot();
		// The root has two children, and the first is the signature set examined below.
		assertEquals(2, root.getChildCount());
		TaskListTreeNode set = (TaskListTreeNode) root.getChildAt(0);
		assertEquals(4, set.getChildCount()); // the document and the signed properties, the signer, the value
		// The first child of the set is labelled with the signed file's name, not its path.
		assertEquals("document.txt", ((JLabel) ((TaskListTreeNode) set.getChildAt(0)).getUserObject()).getText());
		assertEquals(1, root.getChildAt(1).getChildCount());
	}

	@Test
	public void reportOfOneSignature() throws Exception {
		// The report is built from the verified wrapper, and on failure the assertion message
		// shows it in full, so a missing signer, name or time is easy to spot.
		String report = Utils.describeSignature(SignatureEngine.verify(signature));
		assertTrue(report, report.contains("CN=Signer") && report.contains("document.txt")
				&& report.contains(TimeFormat.format(timeStamp.getTimeStampTime())));
	}
}
