/*
 * Passes each action of the verification radio, with its event, to SigningDialog's static
 * verify-mode handler for the dialog given here.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The verification radio: switches the wizard to verification.
 */
class VerifyRadioListener implements ActionListener {

	private final SigningDialog dialog;

	VerifyRadioListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireVerifyModeAction(dialog, evt);
	}
}
