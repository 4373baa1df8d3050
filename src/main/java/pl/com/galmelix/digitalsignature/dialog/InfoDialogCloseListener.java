package pl.com.galmelix.digitalsignature.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of an {@link InfoDialog}: closes the dialog.
 */
class InfoDialogCloseListener implements ActionListener {

	private final InfoDialog dialog;

	InfoDialogCloseListener(InfoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		InfoDialog.closeDialog(dialog, e);
	}
}
