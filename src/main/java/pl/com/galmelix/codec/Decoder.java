package pl.com.galmelix.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import pl.com.galmelix.e.base64.Base64InputStream;
import pl.com.galmelix.util.FileUtil;

/**
 * Decodes document data that is held Base64-encoded.
 */
public class Decoder {

	private Decoder() {
	}

	public static byte[] decode(byte[] data) throws IOException {
		Base64InputStream in = new Base64InputStream(
				new InputStreamReader(new ByteArrayInputStream(data), StandardCharsets.US_ASCII));
		try {
			return (FileUtil.loadFile(in));
		} finally {
			in.close();
		}
	}
}
