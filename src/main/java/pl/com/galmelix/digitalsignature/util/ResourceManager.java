package pl.com.galmelix.digitalsignature.util;

import javax.swing.Icon;

import pl.com.galmelix.gui.ResourceUtil;

/**
 * Texts of the digital-signature dialogs, read through {@link ResourceUtil}.
 */
public class ResourceManager {

	private ResourceManager() {
	}

	/**
	 * @return the text stored for the key of the class
	 */
	public static String getString(Class<?> cls, String key) {
		return ResourceUtil.getStringFor(cls, key);
	}

	/**
	 * @return the icon of that resource path, or null
	 */
	public static Icon getIcon(String path) {
		return ResourceUtil.getIcon(path);
	}
}
