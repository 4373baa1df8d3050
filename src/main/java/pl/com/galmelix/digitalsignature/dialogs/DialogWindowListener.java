package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the {@link CertificateSelectionDialog2}.
 */
class DialogWindowListener extends WindowAdapter {

	final CertificateSelectionDialog2 dialog;

	DialogWindowListener(CertificateSelectionDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		CertificateSelectionDialog2.handleWindowClosing(dialog, e);
	}
}
