/*
 * Serves the OK button of either a PIN dialog or a certificate info dialog: each constructor fills
 * one field and nulls the other, and actionPerformed dispatches on which one is set.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the {@link PinDialog} or of the {@link CertificateInfoDialog}.
 */
class OkButtonListener implements ActionListener {

	final PinDialog dialog;
	final CertificateInfoDialog infoDialog;

	OkButtonListener(PinDialog dialog) {
		this.dialog = dialog;
		this.infoDialog = null;
	}

	OkButtonListener(CertificateInfoDialog infoDialog) {
		this.dialog = null;
		this.infoDialog = infoDialog;
	}

	public void actionPerformed(ActionEvent e) {
		// The info dialog wins when set; otherwise the PIN dialog's handleOk runs.
		if (infoDialog != null) {
			CertificateInfoDialog.invokeOk(infoDialog, e);
		} else {
			PinDialog.handleOk(dialog, e);
		}
	}
}
