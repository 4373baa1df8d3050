/*
 * Loads localized strings from a ResourceBundle and icons from the class path. Icons are kept in
 * an ExpiringCache whose size and time to live come from the constructor. The static helpers read
 * or copy class-path resources. Each branch depends on ParameterValidator.enabled, which is false
 * as shown.
 */
package pl.com.galmelix.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

public class ResourceManager {
	
	private String prefix = null;
	
	private ResourceBundle bundle = null;
	
	private ExpiringCache cache = null;
	
	public ResourceManager(String baseName, String prefix, int cacheSize, 
			long timeToLive) {
		this(baseName, prefix, cacheSize, timeToLive, null);
	}
	
	public ResourceManager(String baseName, String prefix, int cacheSize, 
			long timeToLive, Locale locale) {
		// With the flag false, a non-null locale picks the bundle and a null locale uses the
		// default one.
		if (!ParameterValidator.enabled) {
			cache = null;
			if (locale != null) {
				bundle = ResourceBundle.getBundle(baseName, locale);
			}
			else {
				bundle = ResourceBundle.getBundle(baseName);
			}
		}
		else {
			bundle = ResourceBundle.getBundle(baseName);
		}
		this.prefix = prefix;
		// The cache is built here on both branches, so getIcon always has one to use.
		this.cache = new ExpiringCache(cacheSize, timeToLive);
	}
	
	private String simpleName(Class<?> cls) {
		String name = cls.getName();
		// Keeps the text after the last dot: pl.com.x.Foo gives Foo, and a nested class keeps its
		// Outer$Inner form.
		int lastDot = name.lastIndexOf(".");
		return (name.substring(lastDot + 1));
	}
	
	public String getString(String name) {
		return (getString(null, name));
	}
	
	public String getString(Class<?> cls, String name) {
		if (cls != null) {
			// A key is the simple class name, a dot, then the name: Foo and "title" give
			// "Foo.title". Without a class the key is ".title". A missing key makes ResourceBundle
			// throw MissingResourceException.
			return (bundle.getString(simpleName(cls) + "." + name));
		}
		else {
			return (bundle.getString("." + name));
		}
	}
	
	public ImageIcon getIcon(String imagePath) {
		// A cache hit is returned at once. On a miss the image is looked up through the class
		// loader and cached. When the resource is absent, null is returned and nothing is cached,
		// so each later call searches again.
		ImageIcon icon = (ImageIcon) cache.get(imagePath);
		if (!ParameterValidator.enabled) {
			if (icon == null) { 
				URL imageUrl = ResourceManager.class.getClassLoader().
					getResource(imagePath);
				if (imageUrl != null) {
					Image image = Toolkit.getDefaultToolkit().
						createImage(imageUrl);
					if (!ParameterValidator.enabled) {
						if (image != null) {
							icon = new ImageIcon(image);
							cache.put(imagePath, icon);
						}
					}
					else {
						cache.put(imagePath, icon);
					}
				}
			}
		}
		return (icon);
	}
	
	public ImageIcon getPrefixedIcon(String imagePath) {
		return (getIcon(prefix + imagePath));
	}
	
	public static byte[] readBytes(Class<?> cls, String name) 
			throws IOException {
		InputStream stream = null;
		try {
			stream = cls.getResourceAsStream(name);
			return (FileUtil.loadFile(stream));
		}
		finally {
			if (!ParameterValidator.enabled) {
				if (stream != null) {
					stream.close();
				}
			}
			else {
				stream.close();
			}
		}
	}
	
	public static void saveResource(Class<?> cls, String name, 
			File destination) throws IOException {
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = cls.getResourceAsStream(name);
			output = new FileOutputStream(destination);
			FileUtil.copy(input, output);
		}
		finally {
			if (!ParameterValidator.enabled) {
				if (input != null) {
					input.close();
				}
			}
			else {
				input.close();
			}
			if (!ParameterValidator.enabled) {
				if (output != null) {
					// The output is flushed and closed even when the copy failed, so the file is
					// released.
					output.flush();
					output.close();
				}
			}
			else {
				output.close();
			}
		}
	}
	
}
