package pl.com.galmelix.crypto.library.gui;

/**
 * What a signing window is doing with its document.
 */
public enum DialogMode {
	SIGNING, VERIFYING
}
