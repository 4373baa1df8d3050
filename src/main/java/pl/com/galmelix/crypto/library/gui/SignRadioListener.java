/*
 * Passes each action of the signing radio, with its event, to SigningDialog's static signing-mode
 * handler for the dialog given here.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The signing radio: switches the wizard to signing.
 */
class SignRadioListener implements ActionListener {

	private final SigningDialog dialog;

	SignRadioListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireSignModeAction(dialog, evt);
	}
}
