package pl.com.galmelix.transport;

import java.net.URI;

/**
 * A document that a window shows in its preview.
 */
public class TransportDocument extends Resource {

	public TransportDocument(URI uri) {
		super(uri);
	}
}
