package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The submit button: starts the operation, or goes on with the PIN the operation waits for.
 */
class SubmitActionListener implements ActionListener {

	private final SigningDialog dialog;

	SubmitActionListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireSubmitAction(dialog, evt);
	}
}
