package pl.com.galmelix.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import pl.com.galmelix.util.FileUtil;

/**
 * Reads the data of documents.
 */
public class DataReader {

	private DataReader() {
	}

	/**
	 * @return all bytes at the URI
	 */
	public static byte[] readData(URI uri) throws IOException {
		InputStream in = uri.toURL().openStream();
		try {
			return (FileUtil.loadFile(in));
		} finally {
			in.close();
		}
	}

	/**
	 * @return the first bytes of the document, enough to tell its format
	 */
	public static byte[] readHeader(Resource resource) throws IOException, URISyntaxException {
		InputStream in = getSource(resource).toURL().openStream();
		try {
			byte[] header = new byte[HEADER_LENGTH];
			int length = 0;
			int n;
			while (length < header.length && (n = in.read(header, length, header.length - length)) >= 0) {
				length += n;
			}
			return (Arrays.copyOf(header, length));
		} finally {
			in.close();
		}
	}

	/**
	 * @return the URI of the whole document: the resource's URI without its fragment
	 */
	public static URI getSource(Resource resource) throws URISyntaxException {
		URI uri = resource.getUri();
		return (new URI(uri.getScheme(), uri.getSchemeSpecificPart(), null));
	}

	private static final int HEADER_LENGTH = 512;
}
