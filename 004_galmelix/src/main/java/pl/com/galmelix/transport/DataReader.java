package pl.com.galmelix.transport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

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
}
