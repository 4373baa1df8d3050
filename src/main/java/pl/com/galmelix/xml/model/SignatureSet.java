package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.model.signer.SignerInfo;
import pl.com.galmelix.xml.model.value.SignatureValueInfo;

/**
 * One signature of a signature document: what it signs, who signed it, and the signature values.
 */
public class SignatureSet {

	private final ReferenceItem[] references;
	private final SignerInfo[] signers;
	private final SignatureValueInfo[] signatureValues;

	public SignatureSet(ReferenceItem[] references, SignerInfo[] signers, SignatureValueInfo[] signatureValues) {
		this.references = references;
		this.signers = signers;
		this.signatureValues = signatureValues;
	}

	public ReferenceItem[] getReferences() {
		return references;
	}

	public SignerInfo[] getSigners() {
		return signers;
	}

	public SignatureValueInfo[] getSignatureValues() {
		return signatureValues;
	}
}
