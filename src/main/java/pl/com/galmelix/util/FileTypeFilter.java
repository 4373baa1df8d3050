package pl.com.galmelix.util;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that accepts only files and directories.
 */
public class FileTypeFilter implements FileFilter {

	private boolean acceptDirectories = true;
	
	private boolean acceptFiles = true;
	
	private boolean acceptHidden = false;
	
	/**
	 * Creates a new file filter that accepts directories and files.
	 */
	public FileTypeFilter() {
		super();
	}
	
	/**
	 * Creates a new file filter.
	 * 
	 * @param acceptDirs <code>true</code> to accept directories, 
	 * <code>false</code> to reject them.
	 * @param acceptFiles <code>true</code> to accept files, <code>false</code>
	 * to reject them.
	 */
	public FileTypeFilter(boolean acceptDirs, boolean acceptFiles) {
		this(acceptDirs, acceptFiles, false);
	}
	
	/**
	 * Creates a new file filter.
	 * 
	 * @param acceptDirs <code>true</code> to accept directories, 
	 * <code>false</code> to reject them.
	 * @param acceptFiles <code>true</code> to accept files, <code>false</code>
	 * to reject them.
	 * @param acceptHidden <code>true</code> to accept hidden files, 
	 * <code>false</code> to reject them.
	 */
	public FileTypeFilter(boolean acceptDirs, boolean acceptFiles, 
			boolean acceptHidden) {
		super();
		this.acceptDirectories = acceptDirs;
		this.acceptFiles = acceptFiles;
		this.acceptHidden = acceptHidden;
	}

	/**
	 * Accepts files and directories.
	 */
	public boolean accept(File file) {
		ParameterValidator.assertNotNull(message, file);
		if ((file.isFile() && acceptFiles) || 
				(file.isDirectory() && acceptDirectories)) {
			if (file.isHidden()) {
				return (acceptHidden);
			}
			else {
				return (true);
			}
		}
		else {
			return (false);
		}
	}

	/**
	 * Determines whether directories are accepted.
	 */
	public boolean getAcceptDirectories() {
		return (acceptDirectories);
	}

	/**
	 * Sets whether directories should be accepted.
	 */
	public void setAcceptDirectories(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
	}

	/**
	 * Determines whether files are accepted.
	 */	
	public boolean getAcceptFiles() {
		return (acceptFiles);
	}

	/**
	 * Sets whether files should be accepted.
	 */	
	public void setAcceptFiles(boolean acceptFiles) {
		this.acceptFiles = acceptFiles;
	}
	
	/**
	 * Determines whether hidden files and directories are accepted.
	 */
	public boolean getAcceptHidden() {
		return (acceptHidden);
	}
	
	/**
	 * Sets whether hidden files and directories should be accepted.
	 */
	public void setAcceptHidden(boolean acceptHidden) {
		this.acceptHidden = acceptHidden;
	}
	
	private static final String message;
	
	static {
		message = decode("");
	}
	
	/**
	 * Recovers text masked with a repeating five-value XOR key.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 90;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars).intern());
	}
	
}
