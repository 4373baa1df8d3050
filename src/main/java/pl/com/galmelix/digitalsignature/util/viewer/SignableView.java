package pl.com.galmelix.digitalsignature.util.viewer;

import pl.com.galmelix.crypto.common.utils.SignParameters;
import pl.com.galmelix.crypto.library.gui.BaseSignDialog;

/**
 * A viewer that can sign the document it shows, from the signing window it is shown in. The loader gives it the
 * window, whether signing is on and the signature's parameters; such a viewer is also the window's
 * {@link pl.com.galmelix.crypto.library.gui.preview.DocumentPreview} and
 * {@link pl.com.galmelix.crypto.library.gui.preview.ActionHandler}.
 */
public interface SignableView {

	void setDialog(BaseSignDialog dialog);

	void setSigningEnabled(boolean enabled);

	void setSignatureSettings(SignParameters parameters);
}
