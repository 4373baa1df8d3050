package pl.com.galmelix.crypto.library.gui;

/**
 * What a signing window is doing with its document, as its viewers are told (the constants of
 * {@link SigningMode}).
 */
public enum DialogMode {
	SIGNING, VERIFYING, TIMESTAMPING
}
