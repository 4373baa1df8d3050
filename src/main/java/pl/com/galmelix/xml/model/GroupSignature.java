package pl.com.galmelix.xml.model;

/**
 * One signature of a signature group.
 */
public class GroupSignature {

	private final DataRef signatureInfo;

	public GroupSignature(DataRef signatureInfo) {
		this.signatureInfo = signatureInfo;
	}

	public DataRef getSignatureInfo() {
		return signatureInfo;
	}
}
