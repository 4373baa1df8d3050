package pl.com.galmelix.crypto.library.gui.resources;

import java.net.URL;

import javax.swing.Icon;

import pl.com.galmelix.gui.ResourceUtil;

/**
 * Images and icons of the program, read through {@link ResourceUtil}.
 */
public class ResourceLoader {

	private ResourceLoader() {
	}

	/**
	 * @return the localized image resource of that name, or null
	 */
	public static URL loadImage(String name) {
		return ResourceUtil.getLocalizedResource(name);
	}

	/**
	 * @return the icon of that name, or null
	 */
	public static Icon getIcon(String name) {
		return ResourceUtil.getIcon(name);
	}
}
