package pl.com.galmelix.crypto.library.gui.preview;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * A document preview that shows what the chosen key would sign.
 */
public interface DocumentPreview {

	/**
	 * @param info the chosen key, null for none
	 * @param allowed whether the signing policy allows signing
	 */
	void setKeyCertInfo(KeyCertInfo info, boolean allowed);
}
