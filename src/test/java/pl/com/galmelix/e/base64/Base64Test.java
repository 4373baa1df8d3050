/*
 * Checks both Base64 pieces: the input stream decodes Base64 text read from a Reader across a CRLF
 * break. The reader passes on only alphabet and padding characters, dropping the newline, space,
 * asterisk and tab here.
 */
package pl.com.galmelix.e.base64;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import pl.com.galmelix.util.FileUtil;

public class Base64Test {

	@Test
	public void streamDecodesBase64Text() throws Exception {
		byte[] decoded = FileUtil.loadFile(new Base64InputStream(new StringReader("U2lnbmVk\r\nIGRvY3VtZW50IQ==")));
		assertEquals("Signed document!", new String(decoded, StandardCharsets.US_ASCII));
	}

	@Test
	public void readerPassesOnlyTheAlphabetAndPadding() throws Exception {
		Base64Reader reader = new Base64Reader(new ByteArrayInputStream("QU\n J*D\tRA==".getBytes(StandardCharsets.US_ASCII)));
		char[] chars = new char[20];
		int n = reader.read(chars, 0, chars.length);
		assertEquals("QUJDRA==", new String(chars, 0, n));
	}
}
