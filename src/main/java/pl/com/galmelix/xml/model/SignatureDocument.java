/*
 * Holds the parts of a signature document in final fields. The constructor stores the given arrays
 * and lists themselves and the getters return them, so changes to them show through.
 * SignatureDocumentReader fills only the signature sets and timestamps and passes empty arrays and
 * lists for the rest, so callers get empty values for those, not null.
 */
package pl.com.galmelix.xml.model;

import java.util.List;

import pl.com.galmelix.xml.model.reference.ReferenceSet;

/**
 * A signature document as the signature tree shows it: its signatures and what else the document holds.
 * {@link SignatureDocumentReader} reads one from an XML signature file.
 */
public class SignatureDocument {

	private final SignatureSet[] signatureSets;
	private final SignatureList[] signatureLists;
	private final ReferenceSet[] referenceSets;
	/**
	 * Timestamps are in the order the reader meets them in the document.
	 */
	private final TimeStampInfo[] timeStamps;
	private final List<ContainerInfo> containers;
	private final List<SignatureGroup> signatureGroups;

	public SignatureDocument(SignatureSet[] signatureSets, SignatureList[] signatureLists,
			ReferenceSet[] referenceSets, TimeStampInfo[] timeStamps, List<ContainerInfo> containers,
			List<SignatureGroup> signatureGroups) {
		this.signatureSets = signatureSets;
		this.signatureLists = signatureLists;
		this.referenceSets = referenceSets;
		this.timeStamps = timeStamps;
		this.containers = containers;
		this.signatureGroups = signatureGroups;
	}

	public SignatureSet[] getSignatureSets() {
		return signatureSets;
	}

	public SignatureList[] getSignatureLists() {
		return signatureLists;
	}

	public ReferenceSet[] getReferenceSets() {
		return referenceSets;
	}

	public TimeStampInfo[] getTimeStamps() {
		return timeStamps;
	}

	public List<ContainerInfo> getContainers() {
		return containers;
	}

	public List<SignatureGroup> getSignatureGroups() {
		return signatureGroups;
	}
}
