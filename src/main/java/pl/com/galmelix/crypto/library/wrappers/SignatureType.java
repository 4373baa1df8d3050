package pl.com.galmelix.crypto.library.wrappers;

/**
 * How an XML signature stands to the data it signs.
 */
public enum SignatureType {
	DETACHED, ENVELOPED, ENVELOPING
}
