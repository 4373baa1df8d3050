package pl.com.galmelix.util;

/**
 * Static helpers for byte arrays.
 */
public class ByteArrayUtil {

	private ByteArrayUtil() {
	}

	/**
	 * @return the bytes as two-digit hex numbers
	 */
	public static String toHexString(byte[] bytes) {
		return (toHexString(bytes, ""));
	}

	/**
	 * @return the bytes as two-digit hex numbers joined by the separator
	 */
	public static String toHexString(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(Character.toUpperCase(Character.forDigit((bytes[i] >> 4) & 0x0f, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(bytes[i] & 0x0f, 16)));
		}
		return (sb.toString());
	}
}
