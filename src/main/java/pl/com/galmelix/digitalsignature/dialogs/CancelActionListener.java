package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Cancel button of a {@link MessageDialog}: closes the dialog unconfirmed.
 */
class CancelActionListener implements ActionListener {

	private final MessageDialog dialog;

	CancelActionListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		MessageDialog.forwardCancel(dialog, e);
	}
}
