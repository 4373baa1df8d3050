package pl.com.galmelix.crypto.library.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the wizard's window does what its close button does.
 */
class DialogWindowListener extends WindowAdapter {

	private final SigningDialog dialog;

	DialogWindowListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent evt) {
		SigningDialog.fireCloseAction(dialog, null);
	}
}
