/*
 * One cancel listener serves two dialogs: each constructor sets exactly one of the two fields and
 * nulls the other, and actionPerformed forwards the click to whichever dialog is set.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the {@link PinDialog} or of the {@link CertificateInfoDialog}.
 */
class CancelButtonListener implements ActionListener {

	final PinDialog dialog;
	final CertificateInfoDialog infoDialog;

	CancelButtonListener(PinDialog dialog) {
		this.dialog = dialog;
		this.infoDialog = null;
	}

	CancelButtonListener(CertificateInfoDialog infoDialog) {
		this.dialog = null;
		this.infoDialog = infoDialog;
	}

	public void actionPerformed(ActionEvent e) {
		// A non-null info dialog takes precedence; otherwise the PIN dialog's handleCancel runs.
		if (infoDialog != null) {
			CertificateInfoDialog.invokeCancel(infoDialog, e);
		} else {
			PinDialog.handleCancel(dialog, e);
		}
	}
}
