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
	 * @return the bytes of the image resource of that name; none (an empty icon) where the program has no such
	 *         resource
	 */
	public static byte[] loadImage(String name) {
		byte[] image = ResourceUtil.loadResource(name);
		return (image != null ? image : new byte[0]);
	}

	/**
	 * @return the URL of the resource of that name on the class path, or null
	 */
	public static URL getResource(String name) {
		return (ResourceLoader.class.getClassLoader().getResource(name));
	}

	/**
	 * @return the icon of that name, or null
	 */
	public static Icon getIcon(String name) {
		return ResourceUtil.getIcon(name);
	}
}
