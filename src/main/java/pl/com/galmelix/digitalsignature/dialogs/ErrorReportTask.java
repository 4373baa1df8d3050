package pl.com.galmelix.digitalsignature.dialogs;

import pl.com.galmelix.digitalsignature.dialog.DialogFactory;

/**
 * Shows an error of the {@link CertificateSelectionDialog} in an info box.
 */
class ErrorReportTask implements Runnable {

	final CertificateSelectionDialog dialog;
	final String error;

	ErrorReportTask(CertificateSelectionDialog dialog, String error) {
		this.dialog = dialog;
		this.error = error;
	}

	public void run() {
		DialogFactory.createInfoDialog(dialog, dialog.getTitle(), error).setVisible(true);
	}
}
