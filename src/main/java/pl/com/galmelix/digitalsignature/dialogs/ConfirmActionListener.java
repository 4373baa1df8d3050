package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of a {@link MessageDialog}: confirms and closes the dialog.
 */
class ConfirmActionListener implements ActionListener {

	private final MessageDialog dialog;

	ConfirmActionListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		MessageDialog.forwardOk(dialog, e);
	}
}
