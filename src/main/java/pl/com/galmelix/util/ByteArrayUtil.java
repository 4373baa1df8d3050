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

	/**
	 * @return a copy of len bytes of data from off on
	 */
	public static byte[] getArray(byte[] data, int off, int len) {
		byte[] part = new byte[len];
		System.arraycopy(data, off, part, 0, len);
		return (part);
	}

	/**
	 * @return the index of the first occurrence of pattern in data, -1 if there is none
	 */
	public static int search(byte[] data, byte[] pattern) {
		for (int i = 0; i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return (i);
			}
		}
		return (-1);
	}

	/**
	 * @return a followed by b
	 */
	public static byte[] sum(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return (all);
	}
}
