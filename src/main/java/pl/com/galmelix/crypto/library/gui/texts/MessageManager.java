package pl.com.galmelix.crypto.library.gui.texts;

import java.util.MissingResourceException;

import pl.com.galmelix.gui.ResourceUtil;

/**
 * Localized texts of the program, read through {@link ResourceUtil}.
 */
public class MessageManager {

	private MessageManager() {
	}

	/**
	 * @return the text of the key, or the key itself where no text is found
	 */
	public static String getMessage(String key) {
		try {
			String text = ResourceUtil.getString(key);
			return (text != null ? text : key);
		} catch (MissingResourceException e) {
			return (key);
		}
	}
}
