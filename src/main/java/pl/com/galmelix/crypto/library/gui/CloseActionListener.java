package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The sign tab's primary button: cancels the running operation, or closes the wizard.
 */
class CloseActionListener implements ActionListener {

	private final SigningDialog dialog;

	CloseActionListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireCloseAction(dialog, evt);
	}
}
