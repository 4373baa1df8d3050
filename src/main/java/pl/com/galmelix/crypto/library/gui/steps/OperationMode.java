package pl.com.galmelix.crypto.library.gui.steps;

/**
 * The operation whose steps an {@link OperationPanel} lists.
 */
public enum OperationMode {
	SIGN, VERIFY, ENCRYPT, DECRYPT
}
