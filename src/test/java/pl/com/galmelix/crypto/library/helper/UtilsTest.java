package pl.com.galmelix.crypto.library.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import javax.security.auth.x500.X500Principal;
import javax.swing.JLabel;
import javax.swing.tree.TreeNode;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.digitalsignature.util.CertificateData;
import pl.com.galmelix.xml.model.SignatureDocument;
import pl.com.galmelix.xml.model.SignatureDocumentReader;

public class UtilsTest {

	static KeyPair keys;
	static X509Certificate cert;
	static File data;
	static File signature;
	static TimeStampToken token;

	/**
	 * A detached XML signature of a file, with a timestamp token of its value in a ds:Object, as the wizard
	 * writes it. One certificate serves as the signer's and the timestamp authority's.
	 */
	@BeforeClass
	public static void sign() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
		Date now = new Date();
		cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Principal("CN=Signer"), BigInteger.ONE, now, new Date(now.getTime() + 86400000L),
				new X500Principal("CN=Signer"), keys.getPublic())
				.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		File dir = new File("target/utils-test");
		dir.mkdirs();
		data = new File(dir, "document.txt");
		Files.write(data.toPath(), "signed text".getBytes("UTF-8"));

		XMLSignatureFactory f = XMLSignatureFactory.getInstance("DOM");
		KeyInfoFactory k = f.getKeyInfoFactory();
		XMLSignature xs = f.newXMLSignature(f.newSignedInfo(
				f.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				f.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
				Collections.singletonList(f.newReference(data.toURI().toString(), f.newDigestMethod(DigestMethod.SHA256, null)))),
				k.newKeyInfo(Collections.singletonList(k.newX509Data(Collections.singletonList(cert)))));
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		xs.sign(new DOMSignContext(keys.getPrivate(), doc));

		token = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA",
				keys.getPrivate(), cert), new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
				new ASN1ObjectIdentifier("1.2.3.4")).generate(new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA256,
				MessageDigest.getInstance("SHA-256").digest(xs.getSignatureValue().getValue())), BigInteger.ONE, now);
		Element object = doc.createElementNS(XMLSignature.XMLNS, "Object");
		object.setTextContent(Base64.getEncoder().encodeToString(token.getEncoded()));
		doc.getDocumentElement().appendChild(object);
		signature = new File(dir, "document.txt.xml");
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(signature));
	}

	@Test
	public void treeOfASignatureFile() throws Exception {
		SignatureDocument document = SignatureDocumentReader.read(signature);
		assertEquals(cert, document.getSignatureSets()[0].getSigners()[0].getDetails().getSigningCertificate()
				.getInfo().getContent());
		TreeNode root = (TreeNode) Utils.buildTreeModel(document, Color.WHITE).getRoot();
		assertEquals(2, root.getChildCount());
		TaskListTreeNode set = (TaskListTreeNode) root.getChildAt(0);
		assertEquals(3, set.getChildCount());
		assertEquals("document.txt", ((JLabel) ((TaskListTreeNode) set.getChildAt(0)).getUserObject()).getText());
		assertEquals(1, root.getChildAt(1).getChildCount());
	}

	@Test
	public void reportOfOneSignature() throws Exception {
		SignatureWrapper w = new SignatureWrapper();
		w.setSignatureFile(signature.toURI());
		w.setSignatureElement("Signature");
		w.setCertificateSubject(cert.getSubjectX500Principal().getName());
		w.setSigningCertificate(new CertificateData(w.getCertificateSubject(), null, w.getCertificateSubject(), null,
				cert.getSerialNumber().toString(), SupportedCertificateType.NONQUALIFIED, cert, cert.getNotBefore(),
				cert.getNotAfter(), null));
		w.setSignatureTimeStamp(new TimeStampWrapper(token.getTimeStampInfo().getGenTime()));
		w.getReferenceWrappers().add(new ReferenceWrapper(false, data.toURI().toString()));
		String report = Utils.describeSignature(w);
		assertTrue(report, report.contains("CN=Signer") && report.contains(data.toURI().toString())
				&& report.contains(TimeFormat.format(token.getTimeStampInfo().getGenTime())));
	}
}
