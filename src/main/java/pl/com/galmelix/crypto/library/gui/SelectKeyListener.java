package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The key button beside the subject: chooses the signing key.
 */
class SelectKeyListener implements ActionListener {

	private final SigningDialog dialog;

	SelectKeyListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireSelectKeyAction(dialog, evt);
	}
}
