/*
 * Passes each action of the subject field, with its event, to SigningDialog's static subject-field
 * handler for the dialog given here.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enter in the subject field.
 */
class SubjectFieldListener implements ActionListener {

	private final SigningDialog dialog;

	SubjectFieldListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireSubjectFieldAction(dialog, evt);
	}
}
