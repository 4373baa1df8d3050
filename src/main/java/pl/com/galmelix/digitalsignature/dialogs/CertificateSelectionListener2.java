package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing a certificate in the {@link CertificateSelectionDialog2}'s list shows its details.
 */
class CertificateSelectionListener2 implements ItemListener {

	final CertificateSelectionDialog2 dialog;

	CertificateSelectionListener2(CertificateSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		CertificateSelectionDialog2.handleCertificateChanged(dialog, e);
	}
}
