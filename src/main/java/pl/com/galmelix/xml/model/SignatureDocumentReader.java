/*
 * Parses the file into a DOM and unmarshals every ds:Signature element into a SignatureSet through
 * readSignature. It then walks the whole tree with findTimeStamps to collect timestamp tokens.
 * Only these two parts of the SignatureDocument are filled, and the signatures are read, not
 * validated.
 */
package pl.com.galmelix.xml.model;

import java.io.File;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureProperties;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import pl.com.galmelix.xml.model.reference.ReferenceSet;
import pl.com.galmelix.xml.model.signer.SignerDetails;
import pl.com.galmelix.xml.model.signer.SignerInfo;
import pl.com.galmelix.xml.model.signer.SigningCertificate;
import pl.com.galmelix.xml.model.value.SignatureValueInfo;

/**
 * Reads a {@link SignatureDocument} from an XML signature file (W3C XML signatures, as the wizard writes them):
 * one signature set per ds:Signature element, counter-signatures included, and the RFC 3161 timestamp tokens
 * that ds:Object elements hold in base64.
 */
public class SignatureDocumentReader {

	private SignatureDocumentReader() {
	}

	public static SignatureDocument read(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// Any DOCTYPE makes parsing fail, so a document cannot pull in external entities or DTDs.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(file);

		// Matches by namespace and local name at any depth, in document order, so an enclosing
		// signature comes before the ones nested in it.
		NodeList elements = document.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		SignatureSet[] signatureSets = new SignatureSet[elements.getLength()];
		for (int i = 0; i < signatureSets.length; i++) {
			// A malformed signature element throws here and ends the whole read.
			signatureSets[i] = readSignature(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(
					new DOMStructure(elements.item(i))));
		}
		List<TimeStampInfo> timeStamps = new ArrayList<TimeStampInfo>();
		findTimeStamps(document, false, timeStamps);
		return new SignatureDocument(signatureSets, new SignatureList[0], new ReferenceSet[0],
				timeStamps.toArray(new TimeStampInfo[0]), new ArrayList<ContainerInfo>(),
				new ArrayList<SignatureGroup>());
	}

	private static SignatureSet readSignature(XMLSignature signature) throws Exception {
		List<Reference> references = signature.getSignedInfo().getReferences();
		ReferenceItem[] referenceItems = new ReferenceItem[references.size()];
		for (int i = 0; i < referenceItems.length; i++) {
			String uri = references.get(i).getURI();
			// A missing, empty or same-document (#id) URI means the data is in this file, so the
			// DataRef keeps the Reference itself. Any other URI becomes a FileRef, and a malformed
			// one throws URISyntaxException.
			if (uri == null || uri.length() == 0 || uri.startsWith("#")) {
				// the data is inside the signature document
				referenceItems[i] = new ReferenceItem(new DataRef(references.get(i), null));
			} else {
				referenceItems[i] = new ReferenceItem(new DataRef(null, new FileRef(new URI(uri))));
			}
		}
		DataRef signatureData = null;
		// If several ds:Object elements hold SignatureProperties, the last one found wins. With
		// none, the signer details get null.
		for (XMLObject object : signature.getObjects()) {
			for (XMLStructure content : object.getContent()) {
				if (content instanceof SignatureProperties) {
					signatureData = new DataRef(content, null);
				}
			}
		}
		SignerInfo signer = new SignerInfo(new SignerDetails(signatureData,
				new SigningCertificate(new CertificateInfo(signerCertificate(signature.getKeyInfo()), null))));
		// getValue gives the raw bytes of the signature value.
		SignatureValueInfo value = new SignatureValueInfo(new DataRef(signature.getSignatureValue().getValue(), null));
		// Each set carries exactly one signer and one signature value.
		return new SignatureSet(referenceItems, new SignerInfo[] { signer }, new SignatureValueInfo[] { value });
	}

	/**
	 * @return the first certificate of the key info, else the key info itself (null when there is none)
	 */
	private static Object signerCertificate(KeyInfo keyInfo) {
		if (keyInfo != null) {
			for (XMLStructure data : keyInfo.getContent()) {
				if (data instanceof X509Data) {
					// Scans every X509Data in order and returns the first X509Certificate found.
					// Other entries, such as names or serial numbers, are skipped.
					for (Object certificate : ((X509Data) data).getContent()) {
						if (certificate instanceof X509Certificate) {
							return certificate;
						}
					}
				}
			}
		}
		return keyInfo;
	}

	/**
	 * Adds a timestamp for every text inside a ds:Object that decodes as an RFC 3161 token.
	 */
	private static void findTimeStamps(Node node, boolean inObject, List<TimeStampInfo> timeStamps) {
		// Each Text node is decoded on its own. The MIME decoder skips line breaks in the base64.
		// Any text that fails to decode or to parse as a token is dropped silently.
		if (inObject && node instanceof Text) {
			try {
				timeStamps.add(new TimeStampInfo(new TimeStampToken(new CMSSignedData(
						Base64.getMimeDecoder().decode(node.getNodeValue())))));
			} catch (Exception e) {
				// not a timestamp token
			}
		}
		// Once inside a ds:Object the flag stays true for all descendants. The document node has
		// no namespace, so the walk starts outside any object.
		inObject = inObject || XMLSignature.XMLNS.equals(node.getNamespaceURI()) && "Object".equals(node.getLocalName());
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			findTimeStamps(child, inObject, timeStamps);
		}
	}
}
