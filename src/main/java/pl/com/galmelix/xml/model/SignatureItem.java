package pl.com.galmelix.xml.model;

/**
 * One signature of a signature list: its certificate and its attributes.
 */
public class SignatureItem {

	private final DataRef certificateEntry;
	private final SignatureAttribute[] attributes;

	public SignatureItem(DataRef certificateEntry, SignatureAttribute[] attributes) {
		this.certificateEntry = certificateEntry;
		this.attributes = attributes;
	}

	public DataRef getCertificateEntry() {
		return certificateEntry;
	}

	public SignatureAttribute[] getAttributes() {
		return attributes;
	}
}
