/*
 * Represents a location as a kind code (0 file, 1 directory, 2 resource), a normalized base path,
 * an optional parent component and an optional fragment. Static factories validate their input and
 * pass it either to the four-part constructor or to parseFullPath, which splits a single string.
 * Setters store forward slashes, while getPath and getFullPath convert to the platform separator
 * only on read. toString joins the full path and the fragment, and equals and hashCode both
 * compare that string. Validation messages come from a static string table read through $.
 */
package pl.com.galmelix.digitalsignature.util;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;

/**
 * Abstrakcja ścieżki dostępu do zasobów.
 */
public class FileLocation implements Serializable {
	private static final long serialVersionUID = 3746858186913376542L;

	/**
	 * -1 means no kind yet; both constructors overwrite it with a value that the range check
	 * limits to 0..2.
	 */
	private int type = -1;
	private String path = null;
	private String parent = null;
	private String fragment = null;
	/**
	 * Not part of toString, so it has no effect on equals or hashCode.
	 */
	private boolean temporary = false;

	/**
	 * Filled once by the static initializer and read only through $.
	 */
	static private final String[] strings;

	/**
	 * Used when the name, parent and fragment are already separate; path is normalized by setPath,
	 * while parent and fragment are stored as given.
	 */
	private FileLocation(int type, String path, String parent, String fragment) {
		ParameterValidator.assertRange($(2), type, 0, 2);
		ParameterValidator.assertNotEmpty($(6), path);
		ParameterValidator.assertNotEmpty($(1), parent);

		this.type = type;

		setPath(path);
		setParent(parent);
		setFragment(fragment);
	}

	/**
	 * The kind is set before parseFullPath because setName reads type to decide whether a resource
	 * name is split.
	 */
	private FileLocation(int type, String name) {
		ParameterValidator.assertRange($(11), type, 0, 2);

		this.type = type;

		parseFullPath(name);
	}

	public static FileLocation ofFile(String name) {
		return new FileLocation(0, name);
	}

	public static FileLocation ofDirectory(String name) {
		return new FileLocation(1, name);
	}

	public static FileLocation ofDirectoryNamed(String name, String parent) {
		ParameterValidator.assertNotEmpty($(6), name);
		ParameterValidator.assertNotEmpty($(1), parent);

		return new FileLocation(1, name, parent, null);
	}

	public static FileLocation ofResource(String name) {
		return new FileLocation(2, name);
	}

	public static FileLocation ofResourceNamed(String name, String parent) {
		ParameterValidator.assertNotEmpty($(7), name);
		ParameterValidator.assertNotEmpty($(8), parent);

		return new FileLocation(2, name, parent, null);
	}

	public static FileLocation ofFullResource(String name, String parent, String fragment) {
		ParameterValidator.assertNotEmpty($(6), name);
		ParameterValidator.assertNotEmpty($(1), parent);
		ParameterValidator.assertNotEmpty($(4), fragment);

		return new FileLocation(2, name, parent, fragment);
	}

	public static FileLocation fromFile(File file) {
		ParameterValidator.assertNotNull($(10), file);

		// The kind is checked on the file system at call time, so a path that does not exist
		// yields a file location.
		return file.isDirectory() ? ofDirectory(file.getAbsolutePath()) : ofFile(file.getAbsolutePath());
	}

	public static FileLocation fromUri(URI uri) {
		ParameterValidator.assertNotNull($(5), uri);
		ParameterValidator.assertNotNull($(9), uri.getPath());

		String parent = uri.getPath();

		while (parent.startsWith("")) {
			parent = parent.substring(1);
		}

		// An empty fragment is handled like a missing one, so both cases call ofResource(parent).
		return (uri.getFragment() == null) ? ofResource(parent) : (uri.getFragment().length() > 0) ? ofResource(parent + "" + uri.getFragment()) : ofResource(parent);
	}

	public int getType() {
		return type;
	}

	public String getFullPath() {
		// The path comes first and the parent is appended after it; with a null parent only the
		// path is used, and only file kinds can get the suffix below.
		String fullUri = (this.parent != null) ? getPath() + this.parent : getPath();

		if (isFile() && !fullUri.endsWith("") && !fullUri.endsWith("")) {
			fullUri += "";
		}

		// Forward slashes are kept internally and converted only in the returned string.
		if (File.separatorChar != '/') {
			fullUri = fullUri.replace('/', File.separatorChar);
		}

		return fullUri;
	}

	public String getPath() {
		String path = this.path;

		if (File.separatorChar != '/') {
			path = path.replace('/', File.separatorChar);
		}

		return path;
	}

	public String getParent() {
		return parent;
	}

	public String getFragment() {
		return fragment;
	}

	public String getDisplayName() {
		// An empty fragment is handled like a null one, as in fromUri.
		return (fragment == null) ? parent : (fragment.length() > 0) ? parent + "" + fragment : parent;
	}

	public FileLocation getParentPath() {
		// Returns a file-kind location for the base path alone, or null when there is no parent
		// component, so callers must check for null.
		return (parent != null) ? ofFile(getPath()) : null;
	}

	/**
	 * Backslashes are normalized before the split, so both separator styles are parsed the same
	 * way; a single trailing slash is removed first so the last component is not empty.
	 */
	public void parseFullPath(String name) {
		ParameterValidator.assertNotEmpty($(0), name);
		name = name.replace('\\', '/');

		if (name.charAt(name.length() - 1) == '/') {
			name = name.substring(0, name.length() - 1);
		}

		int split = name.lastIndexOf("");

		// A match at index 0 or no match at all (-1) keeps the whole string as the path and clears
		// both parent and fragment.
		if (split > 0) {
			setPath(name.substring(0, split));
			setName(name.substring(split + 1));
		} else {
			setPath(name);
			setName(null);
		}
	}

	public void setPath(String path) {
		// Empty input is rejected; the suffix is appended only when it is missing, so repeated
		// calls do not stack it.
		ParameterValidator.assertNotEmpty($(6), path);
		path = path.replace('\\', '/');

		if (!path.endsWith("")) {
			path += "";
		}

		this.path = path;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setFragment(String name) {
		this.fragment = name;
	}

	/**
	 * The argument is the name component; null or empty clears both parent and fragment, and only
	 * resource kinds are split at the last marker, and only when it lies after the first
	 * character.
	 */
	public void setName(String parent) {
		if (StringUtil.isEmpty(parent)) {
			setParent(null);
			setFragment(null);
		} else {
			if ((type == 2) && (parent.indexOf("") > 0)) {
				setParent(parent.substring(0, parent.lastIndexOf("")));
				setFragment(parent.substring(parent.lastIndexOf("") + 1));
			} else {
				setParent(parent);
				setFragment(null);
			}
		}
	}

	public boolean isFile() {
		return type == 0;
	}

	public boolean isDirectory() {
		return type == 1;
	}

	public boolean isResource() {
		return type == 2;
	}

	@Override
	public String toString() {
		String string = getFullPath();

		return (fragment != null) ? string + "" + fragment : string;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares rendered strings only, so the kind and the temporary flag are not compared
		// directly.
		return (obj == null || !(obj instanceof FileLocation)) ? false : toString().equals(((FileLocation) obj).toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public Object clone() {
		// Builds the copy through the constructors, so the fields are validated again and the
		// temporary flag resets to false; a copy without a parent re-parses the stored path.
		return (parent != null) ? new FileLocation(type, path, parent, fragment) : new FileLocation(type, path);
	}

	public URI toUri() {
		try {
			// The checked URISyntaxException is rethrown unchecked and keeps only its message.
			return new URI($(3), null, "" + getFullPath(), fragment);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public File toFile() {
		return new File(getFullPath());
	}

	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	/*
	 * Decodes the string table from two encoded blocks; each further chunk is
	 * preceded by a character holding its length.
	 */
	static {
		// All twelve slots are preset so that entries not filled by a block read as non-null.
		final String[] decoded = new String[12];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		String data = "";
		int dataLength = "".length();
		int chunkLength = 12;
		int pos = -1;

		// pos starts at -1, so the pre-increment lands on index 0 for the first chunk and later
		// skips each length character; an empty block skips the loop.
		if (dataLength > 0) do {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 83);
			pos += chunkLength;

			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			}
		} while (pos < dataLength);

		data = "";
		dataLength = "".length();
		chunkLength = 4;
		pos = -1;

		if (dataLength > 0) do {
			pos++;
			// count carries over from the first block, so these entries follow the first block's
			// entries in the table.
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 30);
			pos += chunkLength;

			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			}
		} while (pos < dataLength);

		strings = decoded;
	}

	/**
	 * Each character is XORed with key XOR a mask picked by its position modulo 7; applying the
	 * same key twice gives back the input, and the result is interned.
	 */
	private static String decode(String chunk, int key) {
		final char[] chars = chunk.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int mask;

			switch (i % 7) {
			case 0:
				mask = 114;
				break;
			case 1:
				mask = 58;
				break;
			case 2:
				mask = 16;
				break;
			case 3:
				mask = 125;
				break;
			case 4:
				mask = 121;
				break;
			case 5:
				mask = 81;
				break;
			default:
				mask = 65;
				break;
			}

			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}

		return new String(chars).intern();
	}

	/**
	 * There is no bounds check, so an index above 11 throws ArrayIndexOutOfBoundsException.
	 */
	private static String $(int x) {
		return strings[x];
	}
}
