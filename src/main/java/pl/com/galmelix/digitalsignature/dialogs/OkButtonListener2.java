package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the {@link CertificateSelectionDialog2}.
 */
class OkButtonListener2 implements ActionListener {

	final CertificateSelectionDialog2 dialog;

	OkButtonListener2(CertificateSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		CertificateSelectionDialog2.handleOk(dialog, e);
	}
}
