package pl.com.galmelix.crypto.library.gui.document;

/**
 * Where a document view gets the signing key from; the view only keeps it.
 */
public interface KeyProvider {
}
