package pl.com.galmelix.transport;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.crypto.common.utils.UriUtils;
import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * A document at a URI. A fragment (<code>#id</code>) names a part of the document.
 */
public class Resource {

	private final URI uri;

	public Resource(URI uri) {
		this.uri = uri;
	}

	public URI getUri() {
		return uri;
	}

	/**
	 * @return true when the document lies outside this machine's files
	 */
	public boolean isExternal() {
		return UriUtils.isExternal(uri);
	}

	/**
	 * @return the bytes of the whole document
	 * @throws ProviderException when they can't be had from where the document lies
	 */
	public byte[] getData() throws ProviderException {
		try {
			return (DataReader.readData(DataReader.getSource(this)));
		} catch (IOException | URISyntaxException e) {
			throw new ProviderException(uri.toString(), e);
		}
	}
}
