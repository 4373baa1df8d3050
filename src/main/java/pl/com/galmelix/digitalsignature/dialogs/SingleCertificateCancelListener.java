/*
 * Forwards every click of the cancel button to SingleCertificateSelectionDialog.handleCancel,
 * which runs the private cancel handler of the dialog given at construction.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the {@link SingleCertificateSelectionDialog}.
 */
class SingleCertificateCancelListener implements ActionListener {

	final SingleCertificateSelectionDialog dialog;

	SingleCertificateCancelListener(SingleCertificateSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		SingleCertificateSelectionDialog.handleCancel(dialog, e);
	}
}
