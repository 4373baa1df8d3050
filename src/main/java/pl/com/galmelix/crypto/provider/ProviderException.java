package pl.com.galmelix.crypto.provider;

/**
 * The place a document's data comes from could not hand it over.
 */
public class ProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
