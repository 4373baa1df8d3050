package pl.com.galmelix.xml.model.reference;

import pl.com.galmelix.xml.model.DataRef;

/**
 * Key data of a reference set.
 */
public class SignatureKeyInfo {

	private final DataRef keyData;

	public SignatureKeyInfo(DataRef keyData) {
		this.keyData = keyData;
	}

	public DataRef getKeyData() {
		return keyData;
	}
}
