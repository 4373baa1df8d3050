package pl.com.galmelix.util;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File input stream that supports marking.
 */
public class MarkableFileInputStream extends FileInputStream {

	private long position = 0;
	
	private long markPosition = 0;
	
	private int readLimit = 0;
	
	/**
	 * Creates a new stream.
	 * 
	 * @param fileName name of the file to be opened for reading.
	 * 
	 * @throws FileNotFoundException if no file with specified name exists or
	 * it cannot be opened for reading.
	 */
	public MarkableFileInputStream(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	/**
	 * Creates a new stream.
	 * 
	 * @param file file to be opened for reading.
	 * 
	 * @throws FileNotFoundException if no file with specified name exists or 
	 * it cannot be opened for reading.
	 */
	public MarkableFileInputStream(File file) throws FileNotFoundException {
		super(file);
	}
	
	/**
	 * Creates a new stream.
	 * 
	 * @param fdObj file descriptor to be opened for reading.
	 * 
	 * @throws NullPointerException on <code>null</code> descriptor.
	 */
	public MarkableFileInputStream(FileDescriptor fdObj) {
		super(fdObj);
	}

	/**
	 * Sets a mark at current read position.
	 */
	public synchronized void mark(int readlimit) { 
		markPosition = position;
		this.readLimit = readlimit;
	}
	
	/**
	 * Determines whether marking is supported by a stream.
	 * 
	 * @return <code>true</code> to indicate that marking is always supported.
	 */
	public boolean markSupported() {
		return (true);
	}
	
	/**
	 * Reads a byte from the stream.
	 */
	public int read() throws IOException {
		int result = super.read();
		if (!ParameterValidator.enabled) {
			if (result >= 0) {
				position ++;
			}
			if (readLimit > 0) {
				if (markPosition + readLimit < position) {
					markPosition = 0;
					readLimit = -1;
				}
			}
		}
		return (result);
	}

	/**
	 * Reads bytes from stream.
	 */
	public int read(byte[] b) throws IOException {
		int result = super.read(b);
		if (result > 0) {
			position += result;
		}
		if (!ParameterValidator.enabled) {
			if (readLimit > 0) {
				if (markPosition + readLimit < position) {
					markPosition = 0;
					readLimit = -1;
				}
			}
		}
		return (result);
	}

	/**
	 * Reads bytes from the stream. 
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int result = super.read(b, off, len);
		if (result > 0) {
			position += result;
		}
		if (!ParameterValidator.enabled) {
			if (readLimit > 0) {
				if (markPosition + readLimit < position) {
					markPosition = 0;
					readLimit = -1;
				}
			}
		}
		return (result);
	}
	
	/**
	 * Skips bytes of the stream.
	 */
	public long skip(long n) throws IOException {
		long result = super.skip(n);
		position += result;
		return (result);
	}
	
	/**
	 * Returns stream read position to position set by <code>mark</code>
	 * method.
	 */ 
	public synchronized void reset() throws IOException {
		super.getChannel().position(markPosition);
		position = markPosition;
	}
	
}
