/*
 * Maps file extensions to fully qualified FileViewer class names and creates viewers from them by
 * reflection. One registry is built lazily by getInstance. Its map depends on
 * FileViewer.isDisabled(), on EnvironmentCheck and PlatformCheck, and on a system property read
 * once at class load. Callers go from a file name through getViewerClassName and loadViewerClass
 * to createInstance; a null at any step means there is no viewer.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pl.com.galmelix.util.FileUtil;

/***
 * Klasa zarejestrowanych viewerów plików (ścieżki klas Javy implementujących
 * typ FileViewer).
 */
public class FileViewerRegistry {
	/**
	 * Set in the static block from a system property prefix; it chooses which of two mappings
	 * buildExtensionMap adds last.
	 */
	private static boolean platformFlag = false;
	private static FileViewerRegistry instance = null;

	/*Mapowanie rozszerzeń plików na nazwy klas Javy*/
	private Map<String, String> extensionMap = null;

	private FileViewerRegistry(Map<String, String> map) {
		this.extensionMap = map;
	}

	/*Singleton*/
	public synchronized static FileViewerRegistry getInstance() {
		// If viewers are disabled and no instance was built earlier, this returns null, so callers
		// must handle a null registry.
		if (!FileViewer.isDisabled() && instance == null)
			instance = new FileViewerRegistry(buildExtensionMap());
		return instance;
	}

	public String getViewerClassName(String file) {
		final String extension = FileUtil.getExtension(file);
		// The lookup needs an exact key match on the value returned by FileUtil.getExtension; an
		// unmapped extension gives null.
		return extensionMap.get(extension);
	}

	public Class<?> loadViewerClass(String file) {
		final String fullClassName = getViewerClassName(file);

		if (fullClassName == null)
			return null;

		try {
			return Class.forName(fullClassName);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public FileViewer createInstance(Class<?> cls, boolean edit) {
		FileViewer viewer = null;

		try {
			// The viewer class needs a public constructor that takes a primitive boolean, because
			// getConstructor matches boolean.class and not Boolean.
			Constructor<?> constructor = cls.getConstructor(boolean.class);

			viewer = (FileViewer) constructor.newInstance(new Object[] { new Boolean(
					edit) });
		} catch (Exception e) {
			// Any failure is printed and replaced by fallbackViewer, which returns null. This
			// covers a missing constructor, a failed cast and an exception thrown inside the
			// constructor.
			e.printStackTrace();
			viewer = fallbackViewer(edit);
		}

		return viewer;
	}

	public FileViewer fallbackViewer(boolean edit) {
		return null;
	}

	public FileViewer newViewer(boolean edit) {
		return new DefaultFileViewer(edit);
	}

	/***
	 * Utworzenie mapowań rozszerzeń plików z klasami. Klasy muszą implementować
	 * typ FileViewer.
	 * 
	 * @return mapa mapowań
	 */
	private static Map<String, String> buildExtensionMap() {
		final boolean disabled = FileViewer.isDisabled();

		try {
			Map<String, String> map = new HashMap<String, String>();

			if (disabled) {
				map.put(labels[3], labels[17]);
			} else if (pl.com.galmelix.environment.checks.EnvironmentCheck.isSupported()) {
				map.put(labels[9], labels[1]);
				map.put(labels[12], labels[28]);
			} else {
				map.put(labels[19], labels[2]);
				map.put(labels[3], labels[17]);
			}

			// These puts run after the branch above, so if a branch used the same extension, the
			// value here replaces it.
			map.put(labels[0], labels[24]);
			map.put(labels[15], labels[24]);
			map.put(labels[16], labels[24]);
			map.put(labels[6], labels[24]);
			map.put(labels[11], labels[24]);

			map.put(labels[7], labels[20]);

			map.put(labels[14], labels[8]);

			map.put(labels[5], labels[23]);
			map.put(labels[4], labels[23]);
			map.put(labels[21], labels[23]);
			map.put(labels[10], labels[23]);
			map.put(labels[26], labels[23]);

			// With viewers disabled, the map ends here and the platform-dependent mapping is not
			// added.
			if (disabled)
				return map;

			if (platformFlag && pl.com.galmelix.environment.checks.PlatformCheck.isAvailable())
				map.put(labels[25], labels[28]);
			else
				map.put(labels[22], labels[13]);

			return map;
		} catch (Exception e) {
		}

		// Any exception while building, such as one from the environment checks, drops the partial
		// map and returns an empty one, so every lookup then gives null.
		return new HashMap<String, String>();
	}

	/***
	 * Statyczne napisy.
	 */
	private static final String[] labels;

	static {
		// Napisy zakodowane XOR-em; każdy fragment poprzedza znak z jego długością
		String[] labelsString = new String[29];
		int labelsIdx = 0;
		String[] encoded = { "", "" };
		int[] firstLengths = { 3, 7 };
		int[] keys = { 110, 98 };
		int[] mask = { 45, 40, 26, 8, 105, 74, 11 };

		for (int part = 0; part < encoded.length; ++part) {
			String source = encoded[part];
			int chunkLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = source.substring(pos, pos + chunkLength)
						.toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
					i++;
				} while (i < chars.length);
				labelsString[labelsIdx++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= source.length())
					break;
				chunkLength = source.charAt(pos);
			}
		}

		labels = labelsString;

		platformFlag = false;
		instance = null;

		// The property name and the prefix both come from labels, so this read must follow the
		// decoding above. A missing property leaves platformFlag false.
		final String property = System.getProperty(labels[27]);
		platformFlag = property != null && property.startsWith(labels[18]);
	}
}
