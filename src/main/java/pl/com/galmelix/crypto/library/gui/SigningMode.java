package pl.com.galmelix.crypto.library.gui;

/**
 * What the signing wizard does with its document.
 */
public enum SigningMode {
	SIGNING, VERIFYING, TIMESTAMPING
}
