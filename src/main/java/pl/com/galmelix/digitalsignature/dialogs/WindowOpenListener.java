package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Loads the keys of the {@link CertificateSelectionDialog} once its window is open.
 */
class WindowOpenListener extends WindowAdapter {

	final CertificateSelectionDialog dialog;

	WindowOpenListener(CertificateSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		CertificateSelectionDialog.handleWindowOpened(dialog, e);
	}
}
