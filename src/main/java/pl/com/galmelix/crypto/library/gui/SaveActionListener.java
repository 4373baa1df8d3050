package pl.com.galmelix.crypto.library.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The result tab's save button: offers a copy of the written file to be saved.
 */
class SaveActionListener implements ActionListener {

	private final SigningDialog dialog;

	SaveActionListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		EventQueue.invokeLater(new SaveFileAction(dialog, dialog));
	}
}
