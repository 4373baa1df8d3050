package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The button beside the PIN field.
 */
class CertActionListener implements ActionListener {

	private final SigningDialog dialog;

	CertActionListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireCertAction(dialog, evt);
	}
}
