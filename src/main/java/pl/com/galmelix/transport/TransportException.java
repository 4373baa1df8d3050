package pl.com.galmelix.transport;

/**
 * Data could not be fetched from where it lies.
 */
public class TransportException extends Exception {

	private static final long serialVersionUID = 1L;
}
