/*
 * Forwards each click of the OK button to SingleCertificateSelectionDialog.handleOk, which stores
 * the current combo choice in the given dialog and then disposes it.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the {@link SingleCertificateSelectionDialog}.
 */
class SingleCertificateOkListener implements ActionListener {

	final SingleCertificateSelectionDialog dialog;

	SingleCertificateOkListener(SingleCertificateSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		SingleCertificateSelectionDialog.handleOk(dialog, e);
	}
}
