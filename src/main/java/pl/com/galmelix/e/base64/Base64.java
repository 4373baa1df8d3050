package pl.com.galmelix.e.base64;

/**
 * The Base64 alphabet (RFC 4648) as a decoding table.
 */
public class Base64 {

	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private Base64() {
	}

	/**
	 * @return 128 entries indexed by character: the 6-bit value of an alphabet character, -1 for any other
	 */
	public static byte[] getDecodeTable() {
		byte[] table = new byte[128];
		java.util.Arrays.fill(table, (byte) -1);
		for (int i = 0; i < ALPHABET.length; i++) {
			table[ALPHABET[i]] = (byte) i;
		}
		return (table);
	}
}
