package pl.com.galmelix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for streams and files.
 */
public class FileUtil {

	private FileUtil() {
	}

	public static byte[] loadFile(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return (out.toByteArray());
	}

	/**
	 * @return the whole text of the stream in the charset
	 */
	public static String loadTextFile(InputStream in, String charset) throws IOException {
		return (new String(loadFile(in), charset));
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * @return the text after the last dot of the file name (without the dot), "" if it has none
	 */
	public static String getExtension(String fileName) {
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		int dot = name.lastIndexOf('.');
		return (dot < 0 ? "" : name.substring(dot + 1));
	}
}
