/*
 * Resolves classpath resources and localized messages. Resource prefixes and bundle names come
 * from a seven-entry string table that the static initializer decodes once. Byte data, icons and
 * locale-specific URLs are found through this class's class loader by putting table entries in
 * front of the given names. Messages come from ResourceBundle, and an empty or missing entry can
 * be retried in a fallback locale built from the table. AppState's flow flag decides whether the
 * class-key and fallback steps run.
 */
package pl.com.galmelix.g;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.StringUtil;

public class ResourceLoader {

	private static final Locale fallbackLocale;
	private static final String strings[];

	static {
		String[] decoded = new String[7];
		// The first call fills entries from index 0 and returns how many it wrote; the second call
		// continues at that index, so the two tables together must fit the seven slots.
		int count = decodeStrings("", '#', 31, decoded, 0);
		decodeStrings("", '\u0010', 35, decoded, count);
		strings = decoded;
		// This line must run after strings is assigned, because the fallback locale is built from
		// entry 2.
		fallbackLocale = new Locale(ResourceLoader.strings[2]);
	}

	/**
	 * Decodes a table of length-prefixed, XOR-masked strings into target,
	 * starting at index, and returns the index after the last decoded entry.
	 */
	private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			// The first chunk's length is the argument; each later chunk's length is the single
			// character read just before that chunk.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 69;
					break;
				default:
					mask = 94;
					break;
				}
				// Each character is XORed with key ^ mask, where the mask is chosen by position
				// modulo 7; for example, with key 31, position 8 uses mask 70 and so XORs with 89.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			// Decoding stops once the position reaches the end of the encoded text; otherwise the
			// next character gives the length of the following string.
			if (position >= encoded.length()) {
				return index;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}

	private ResourceLoader() {
	}

	public static URL findLocalizedResource(String resourceName) {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		ClassLoader cl = ResourceLoader.class.getClassLoader();
		// The name is built from entry 5, the default locale's lower-cased language and the given
		// name; the result is null when the class loader finds nothing.
		return cl.getResource(ResourceLoader.strings[5] + language.toLowerCase() + "" + resourceName);
	}

	public static byte[] loadData(String resourceName) {
		return loadBytes(ResourceLoader.strings[1] + resourceName);
	}

	public static byte[] loadBytes(String fileName) {
		byte[] data = null;
		int flag = AppState.getFlowFlag();
		InputStream is = null;

		try {
			ClassLoader cl = ResourceLoader.class.getClassLoader();
			is = cl.getResourceAsStream(fileName);
			// Exceptions from opening or reading are caught and ignored, leaving data null.
			data = FileUtil.loadFile(is);
		} catch (Exception e) {
		} finally {
			try {
				if (flag != 0 || is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

		return data;
	}

	private static String getClassKey(Class classFor) {

		String classKey = classFor.getName();
		classKey = classKey.substring(classKey.lastIndexOf("") + 1);

		return classKey;
	}

	public static String getMessage(String resourceKey) {
		return getMessage(null, resourceKey);
	}

	public static String getMessage(Class classFor, String resourceKey) {
		return getMessage(classFor, resourceKey, null);
	}

	public static String getMessage(String resourceKey, Locale locale) {
		return getMessage(null, resourceKey, locale);
	}

	public static String getMessage(Class classFor, String resourceKey, Locale locale) {

		String message;
		int flag = AppState.getFlowFlag();

		if (flag == 0 && classFor != null) {
			resourceKey = getClassKey(classFor) + "" + resourceKey;
		} else {
			resourceKey = "" + resourceKey;
		}

		if (locale != null) {
			// A given locale uses the bundle named by entry 4; a missing key yields null rather
			// than an exception.
			ResourceBundle resourceBundle = ResourceBundle.getBundle(ResourceLoader.strings[4], locale);
			message = resourceBundle.containsKey(resourceKey) ? resourceBundle.getString(resourceKey) : null;
			// an empty or missing entry falls back to the default bundle in the fallback locale
			if (flag == 0 && StringUtil.isEmpty(message)) {
				// The fallback is skipped when the locale's language equals entry 6; getString
				// here throws MissingResourceException if the fallback bundle also lacks the key.
				if (!ResourceLoader.strings[6].equals(locale.getLanguage())) {
					message = ResourceBundle.getBundle(ResourceLoader.strings[0], fallbackLocale).getString(resourceKey);
				}
			}
			return message;

		} else {
			// Without a locale, the bundle named by entry 0 is read in the JVM's default locale.
			ResourceBundle resourceBundle = ResourceBundle.getBundle(ResourceLoader.strings[0]);
			message = resourceBundle.containsKey(resourceKey) ? resourceBundle.getString(resourceKey) : null;
			if (flag == 0 && StringUtil.isEmpty(message)) {
				if (!ResourceLoader.strings[6].equals(Locale.getDefault().getLanguage())) {
					message = ResourceBundle.getBundle(ResourceLoader.strings[0], fallbackLocale).getString(resourceKey);
				}
			}
			return message;

		}

	}

	public static ImageIcon loadIcon(String resourceName) {
		return loadIconFromResource(ResourceLoader.strings[3] + resourceName);
	}

	public static ImageIcon loadIconFromResource(String resourceName) {

		ImageIcon icon = null;
		ClassLoader cl = ResourceLoader.class.getClassLoader();

		// A missing resource gives a null URL and so a null icon.
		URL url = cl.getResource(resourceName);

		if (url != null) {
			Image img = Toolkit.getDefaultToolkit().createImage(url);
			if (img != null) {
				icon = new ImageIcon(img);
			}
		}

		return icon;
	}
}
