package pl.com.galmelix.crypto.library.gui.document;

/**
 * A view of a document that a signing window shows (the PDF viewer).
 */
public interface DocumentView {

	void closeDocument();

	void fitDocumentWidth();
}
