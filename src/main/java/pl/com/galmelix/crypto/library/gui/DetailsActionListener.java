/*
 * Passes each click of the details button, with its event, to SigningDialog's static details
 * handler for the dialog given here.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The result tab's details button.
 */
class DetailsActionListener implements ActionListener {

	private final SigningDialog dialog;

	DetailsActionListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireDetailsAction(dialog, evt);
	}
}
