package pl.com.galmelix.crypto.library.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Enter in the PIN field presses the submit button.
 */
class PasswordKeyListener extends KeyAdapter {

	private final SigningDialog dialog;

	PasswordKeyListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			SigningDialog.getSubmitButton(dialog).doClick();
		}
	}
}
