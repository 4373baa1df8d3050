package pl.com.galmelix.crypto.library.gui.document;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Told which key signs and when signing runs.
 */
public interface KeySelectionListener {

	/**
	 * @param info the chosen key, null for none
	 * @param enableSign whether signing may start with it
	 */
	void keySelected(KeyCertInfo info, boolean enableSign);

	void signingStarted();

	void signingFinished();
}
