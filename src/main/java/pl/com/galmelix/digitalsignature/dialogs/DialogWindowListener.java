/*
 * When the user closes the single certificate selection window, this adapter hands the dialog and
 * the event to SingleCertificateSelectionDialog.handleWindowClosing; other window events are
 * ignored.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the {@link SingleCertificateSelectionDialog}.
 */
class DialogWindowListener extends WindowAdapter {

	final SingleCertificateSelectionDialog dialog;

	DialogWindowListener(SingleCertificateSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		SingleCertificateSelectionDialog.handleWindowClosing(dialog, e);
	}
}
