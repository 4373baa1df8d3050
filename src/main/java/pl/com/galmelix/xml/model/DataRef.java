package pl.com.galmelix.xml.model;

/**
 * A part of a signature document: its content when it stands inside the document, else the file that holds it.
 */
public class DataRef {

	private final Object content;
	private final FileRef file;

	public DataRef(Object content, FileRef file) {
		this.content = content;
		this.file = file;
	}

	/**
	 * @return what stands inside the signature document, or null when the part is in a file
	 */
	public Object getContent() {
		return content;
	}

	/**
	 * @return the file that holds the part, or null when it is inside the document
	 */
	public FileRef getFile() {
		return file;
	}
}
