/*
 * Holds the list of group signatures it is given; the getter returns that same list object, not a
 * copy.
 */
package pl.com.galmelix.xml.model;

import java.util.List;

/**
 * A group of signatures.
 */
public class SignatureGroup {

	private final List<GroupSignature> signatures;

	public SignatureGroup(List<GroupSignature> signatures) {
		this.signatures = signatures;
	}

	public List<GroupSignature> getSignatures() {
		return signatures;
	}
}
