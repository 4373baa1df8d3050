package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the certificate icon of the {@link CertificateDialog}.
 */
class CertificateIconMouseListener extends MouseAdapter {

	final CertificateDialog dialog;

	CertificateIconMouseListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		CertificateDialog.handleLabelClick(dialog, e);
	}
}
