/*
 * Presents the content of a file or a byte array as a two-column Swing table in rows of 32 bytes.
 * The row count is derived once from the source length and cached. Each cell is produced on demand
 * by slicing its 32 bytes from the source, so a file is read only as rows are requested. close
 * releases the file handle and drops the array.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.table.AbstractTableModel;

import pl.com.galmelix.util.ByteArrayUtil;

class ContentTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = 1L;

	private RandomAccessFile file = null;
	/**
	 * Zero means not yet computed; an empty or unreadable source stays at zero and is recomputed
	 * on each call.
	 */
	private int rowCount = 0;
	private byte[] data = null;
	
	public ContentTableModel(DefaultFileHandler h, File f) {
		
		super();
		handler = h;
		try {
			file = new RandomAccessFile(f, "");
		} catch (Exception ignore) { file = null; }
		
	} // ContentTableModel(DefaultFileHandler, File)

	public ContentTableModel(DefaultFileHandler h, byte[] d) {
		
		super();
		handler = h;
		data = d;
		
	} // ContentTableModel(DefaultFileHandler, byte[])

	public int getRowCount() {
		
		try {
			if (rowCount == 0) {
				if (file != null) {
					// Rounds up to whole rows: a 70-byte source gives 70/32 = 2 full rows plus 1
					// for the 6 leftover bytes, so 3 rows.
					rowCount = ((int)(file.length()/32))+((file.length()%32 != 0) ? 1 : 0);
				} else {
					if (data != null) rowCount = (data.length/32)+((data.length%32 != 0) ? 1 : 0);
				}
			}
			return rowCount;
		} catch (Exception e) { return 0; }
		
	} // getRowCount()

	/**
	 * columnIndex is not consulted, so both columns receive the same byte slice for a row; any
	 * exception yields null.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		try {
			if (file != null) {
				byte[] bytes = new byte[32];
				file.seek(rowIndex*32);
				int read = file.read(bytes);
				// Near the end of the file fewer bytes are read, so the array is cut to the count
				// actually read; in the 70-byte example row 2 returns 6 bytes.
				if (read < 32) {
					bytes = ByteArrayUtil.getArray(bytes, 0, read);
				}
				return bytes;
			} else if (data != null) {
				byte[] bytes = new byte[32];
				// Copies at most 32 bytes starting at rowIndex*32, bounded by what remains of the
				// array.
				bytes = ByteArrayUtil.getArray(data, rowIndex*32, Math.min(bytes.length, data.length-(rowIndex*32)));
				int remain = data.length-(rowIndex*32);
				if (remain < 32) {
					bytes = ByteArrayUtil.getArray(bytes, 0, remain);
				}
				return bytes;
			}
		} catch (Exception ignore) { }
		return null;
		
	} // getValueAt(int, int)

	public int getColumnCount() {
		
		return 2;
		
	} // getColumnCount()

	public String getColumnName(int i) {
		
		String name = null;
		switch (i) {
			case 0:
				// Column 0 takes the second decoded name and column 1 the first.
				name = columnNames[1];
				break;
			case 1:
				name = columnNames[0];
				break;
		}
		return name;
		
	} // getColumnName(int)
	
	/**
	 * rowCount is not reset here, so the table keeps reporting the old row count while cells come
	 * back null.
	 */
	public void close() {
		
		if (file != null) {
			try { file.close(); } catch (IOException ignore) { }
		}
		if (data != null) data = null;
		
	} // close()
	
	private static final String[] columnNames;
	
	final DefaultFileHandler handler;
	
	static {

		// the packed string holds the names as chunks; every chunk after the first
		// is preceded by its length, each char is masked by position
		String packed = "";
		int[] keys = { 5, 62, 115, 99, 2, 94, 118 };
		String[] names = new String[2];
		// Slots start as empty strings so any name the loop does not fill is still not null.
		java.util.Arrays.fill(names, "");
		int count = 0;
		int length = 3;
		int pos = 0;
		while (packed.length() > 0) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= 75 ^ keys[j % 7];
			}
			names[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) break;
			length = packed.charAt(pos++);
		}
		columnNames = names;

	} // static
	
} // ContentTableModel
