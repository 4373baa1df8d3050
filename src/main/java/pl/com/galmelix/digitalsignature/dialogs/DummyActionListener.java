package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The read-only "valid from" field of the {@link CertificateInfoDialog}; its handler does nothing.
 */
class DummyActionListener implements ActionListener {

	private final CertificateInfoDialog dialog;

	DummyActionListener(CertificateInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		CertificateInfoDialog.invokeDummyAction(dialog, e);
	}
}
