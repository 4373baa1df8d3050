package pl.com.galmelix.crypto.library.gui.preview;

/**
 * Told when the signing window starts and stops its action.
 */
public interface ActionHandler {

	void start();

	void stop();
}
