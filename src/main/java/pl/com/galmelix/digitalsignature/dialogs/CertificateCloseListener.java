/*
 * Passes a click on the certificate dialog's close button to CertificateDialog.handleClose, with
 * the dialog given to the constructor and the event.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The close button of the {@link CertificateDialog}.
 */
class CertificateCloseListener implements ActionListener {

	final CertificateDialog dialog;

	CertificateCloseListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		CertificateDialog.handleClose(dialog, e);
	}
}
