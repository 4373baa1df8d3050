package pl.com.galmelix.digitalsignature.util.viewer;

import java.io.File;

import javax.swing.JPanel;

/**
 * Base of the document viewers: a panel that shows one document, loaded from a path, a file or
 * bytes. {@link FileHandlerRegistry} creates every viewer through its <code>(boolean)</code>
 * constructor.
 */
public abstract class DocumentViewer extends JPanel {

	private static final long serialVersionUID = 1L;

	private final boolean compact;

	/** toggled by the loader after a load when no dialog is current; nothing reads it otherwise */
	private static boolean flag = false;

	/**
	 * @param compact the compact form: no toolbar in the image viewer, the sign toolbar
	 *          instead of the page toolbar in the PDF viewer, no scroll-pane border
	 */
	public DocumentViewer(boolean compact) {
		super();
		this.compact = compact;
	}

	/**
	 * @return the flag given to the constructor (the compact form)
	 */
	public boolean isCompact() {
		return compact;
	}

	public abstract void loadFromPath(String path) throws Exception;

	public abstract void loadFromBytes(byte[] data, String name) throws Exception;

	public abstract void loadFromFile(File file) throws Exception;

	/** Releases what the viewer holds open. */
	public void close() {
	}

	/** Shows the current document again. */
	public void refresh() {
	}

	/** Removes the document from the view. */
	public void clear() {
	}

	public static boolean isPrimaryMode() {
		return true;
	}

	public static boolean isAlternateMode() {
		return false;
	}

	public static boolean legacyMode() {
		return false;
	}

	public static boolean latestJRE() {
		return true;
	}

	public static boolean getFlag() {
		return flag;
	}

	public static void setFlag(boolean value) {
		flag = value;
	}
}
