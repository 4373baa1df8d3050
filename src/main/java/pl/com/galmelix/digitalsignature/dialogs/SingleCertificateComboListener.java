package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Choosing a certificate in the {@link SingleCertificateSelectionDialog}'s list shows its details.
 */
class SingleCertificateComboListener implements ItemListener {

	final SingleCertificateSelectionDialog dialog;

	SingleCertificateComboListener(SingleCertificateSelectionDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		SingleCertificateSelectionDialog.handleCertificateChanged(dialog, e);
	}
}
