/*
 * Holds one signature value as a DataRef, fixed at construction and returned as is.
 */
package pl.com.galmelix.xml.model.value;

import pl.com.galmelix.xml.model.DataRef;

/**
 * The value of one signature.
 */
public class SignatureValueInfo {

	private final DataRef value;

	public SignatureValueInfo(DataRef value) {
		this.value = value;
	}

	public DataRef getValue() {
		return value;
	}
}
