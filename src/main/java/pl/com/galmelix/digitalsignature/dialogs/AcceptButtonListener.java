package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The accept button of the {@link CertificateInfoDialog}'s licence: enables OK.
 */
class AcceptButtonListener implements ActionListener {

	private final CertificateInfoDialog dialog;

	AcceptButtonListener(CertificateInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		CertificateInfoDialog.invokeEnableOkButton(dialog, e);
	}
}
