package pl.com.galmelix.util;

import java.util.StringTokenizer;

/**
 * Static helpers for strings.
 */
public class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * @return the index of the first element of the array equal to s, or -1
	 */
	public static int search(String[] array, String s) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(s)) {
				return (i);
			}
		}
		return (-1);
	}

	public static String[] toTokenArray(String s, String delimiters) {
		StringTokenizer st = new StringTokenizer(s, delimiters);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return (tokens);
	}

	public static String replace(String s, String find, String replacement) {
		return (s.replace(find, replacement));
	}

	/**
	 * @return the bytes as text in the platform's charset
	 */
	public static String toString(byte[] bytes) {
		return (new String(bytes));
	}

	public static String padLeft(String s, int width, char c) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++) {
			sb.append(c);
		}
		return (sb.append(s).toString());
	}

	public static String padRight(String s, int width, char c) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) {
			sb.append(c);
		}
		return (sb.toString());
	}
}
