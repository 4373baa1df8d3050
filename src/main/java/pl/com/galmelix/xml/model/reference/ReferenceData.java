/*
 * Wraps one reference-set entry's certificate data as a DataRef, fixed at construction and
 * returned unchanged by the getter.
 */
package pl.com.galmelix.xml.model.reference;

import pl.com.galmelix.xml.model.DataRef;

/**
 * Certificate data of a reference set.
 */
public class ReferenceData {

	private final DataRef certificateData;

	public ReferenceData(DataRef certificateData) {
		this.certificateData = certificateData;
	}

	public DataRef getCertificateData() {
		return certificateData;
	}
}
