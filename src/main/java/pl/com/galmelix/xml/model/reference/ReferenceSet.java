/*
 * Keeps a reference set's certificate entries and key entries as two separate arrays, stored as
 * given and returned as the same array objects.
 */
package pl.com.galmelix.xml.model.reference;

/**
 * Certificate and key data that signatures refer to.
 */
public class ReferenceSet {

	private final ReferenceData[] referenceData;
	private final SignatureKeyInfo[] keyInfos;

	public ReferenceSet(ReferenceData[] referenceData, SignatureKeyInfo[] keyInfos) {
		this.referenceData = referenceData;
		this.keyInfos = keyInfos;
	}

	public ReferenceData[] getReferenceData() {
		return referenceData;
	}

	public SignatureKeyInfo[] getKeyInfos() {
		return keyInfos;
	}
}
