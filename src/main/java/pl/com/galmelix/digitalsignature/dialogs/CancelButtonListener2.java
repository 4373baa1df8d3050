package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the {@link CertificateSelectionDialog2}.
 */
class CancelButtonListener2 implements ActionListener {

	final CertificateSelectionDialog2 dialog;

	CancelButtonListener2(CertificateSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		CertificateSelectionDialog2.handleCancel(dialog, e);
	}
}
