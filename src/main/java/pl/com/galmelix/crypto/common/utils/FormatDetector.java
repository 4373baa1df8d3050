package pl.com.galmelix.crypto.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * Tells a document's format from its first bytes. The format is named by the file extension its viewer is
 * registered under.
 */
public class FormatDetector {

	private FormatDetector() {
	}

	/**
	 * @return "pdf", "png", "jpg", "gif", "rtf", "html" or "xml"; "bin" for any other data
	 */
	public static String detect(byte[] header) {
		if (startsWith(header, 0x25, 0x50, 0x44, 0x46)) {
			return "pdf";
		}
		if (startsWith(header, 0x89, 0x50, 0x4E, 0x47)) {
			return "png";
		}
		if (startsWith(header, 0xFF, 0xD8, 0xFF)) {
			return "jpg";
		}
		if (startsWith(header, 0x47, 0x49, 0x46, 0x38)) {
			return "gif";
		}
		String text = new String(header, StandardCharsets.ISO_8859_1).trim();
		if (text.startsWith("\u00EF\u00BB\u00BF")) {
			text = text.substring(3).trim();
		}
		if (text.startsWith("{\\rtf")) {
			return "rtf";
		}
		String lower = text.toLowerCase();
		if (lower.startsWith("<!doctype html") || lower.startsWith("<html")) {
			return "html";
		}
		if (text.startsWith("<")) {
			return "xml";
		}
		return "bin";
	}

	private static boolean startsWith(byte[] data, int... prefix) {
		if (data.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; i++) {
			if ((data[i] & 0xFF) != prefix[i]) {
				return false;
			}
		}
		return true;
	}
}
