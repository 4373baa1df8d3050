/*
 * Describes one entry of a storage listing: either a directory that carries only a name, or a file
 * with a size and a date. Each constructor validates its arguments through ParameterValidator,
 * using labels built once in the static block. After construction the entry is only read through
 * its getters.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.util.Date;

import pl.com.galmelix.util.ParameterValidator;

public class FileEntry {

	/**
	 * Builds a directory entry, whose size stays 0 and whose date stays null.
	 */
	public FileEntry(Storage s, String name) {
		
		storage = s;

		this.name = null;
		this.directory = true;
		this.size = 0;
        this.date = null;
        ParameterValidator.assertNotEmpty(labels[2], name);
		this.name = name;
		
	} // FileEntry(Storage, String)

	public FileEntry(Storage s, String name, long size, Date date) {
		
		storage = s;
		
		this.name = null;
		this.directory = false;
		this.size = 0;
        this.date = null;
		ParameterValidator.assertNotEmpty(labels[0], name);
		// Size is checked against 0 to Long.MAX_VALUE and date against null; the fields are
		// assigned only after these checks.
		ParameterValidator.assertRange(labels[3], size, 0, Long.MAX_VALUE);
		ParameterValidator.assertNotNull(labels[1], date);
		
		this.name = name;
		this.size = size;
		this.date = date;
		
	} // FileEntry(Storage, String, long, Date)

	public String getName() {
		
		return name;
		
	} // getName()
	
	public boolean isDirectory() {
		
		return directory;
		
	} // isDirectory()
	
	public long getSize() {
		
		return size;
		
	} // getSize()
	
	public Date getDate() {
		
		return date;
		
	} // getDate()

	private String name;
	private boolean directory;
	private long size;
	private Date date;
	
	final Storage storage;
	
	private static final String[] labels;
	
	static {

		// the labels come from two packed strings, each with its own mask; every chunk
		// after the first of a string is preceded by its length
		String[] packed = { "", "" };
		int[] masks = { 35, 22 };
		int[] keys = { 47, 116, 47, 107, 92, 85, 76 };
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		// count keeps running across both packed strings, so the labels of the second string
		// follow those of the first in the shared array; each string restarts with a first chunk
		// of 4 chars.
		for (int p = 0; p < packed.length; p++) {
			int length = 4;
			int pos = 0;
			while (packed[p].length() > 0) {
				char[] chars = packed[p].substring(pos, pos + length).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					// The per-string mask is combined with a key that cycles every 7 positions
					// within a chunk.
					chars[j] ^= masks[p] ^ keys[j % 7];
				}
				decoded[count++] = new String(chars).intern();
				pos += length;
				if (pos >= packed[p].length()) break;
				length = packed[p].charAt(pos++);
			}
		}
		labels = decoded;

	} // static
	
} // FileEntry
