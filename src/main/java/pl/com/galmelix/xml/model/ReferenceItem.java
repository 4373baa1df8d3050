package pl.com.galmelix.xml.model;

/**
 * One reference of a signature set: the signed data.
 */
public class ReferenceItem {

	private final DataRef referenceInfo;

	public ReferenceItem(DataRef referenceInfo) {
		this.referenceInfo = referenceInfo;
	}

	public DataRef getReferenceInfo() {
		return referenceInfo;
	}
}
