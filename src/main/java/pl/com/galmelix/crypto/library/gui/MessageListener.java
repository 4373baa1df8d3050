package pl.com.galmelix.crypto.library.gui;

/**
 * Told of the messages a preview shows in place of its document.
 */
public interface MessageListener {

	void messageShown(String message);
}
