package pl.com.galmelix.xml.model;

/**
 * A list of signatures, each given by its certificate and its attributes.
 */
public class SignatureList {

	private final SignatureItem[] items;

	public SignatureList(SignatureItem[] items) {
		this.items = items;
	}

	public SignatureItem[] getItems() {
		return items;
	}
}
