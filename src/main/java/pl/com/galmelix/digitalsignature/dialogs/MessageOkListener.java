package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of a {@link MessageDialog2}: closes the dialog.
 */
class MessageOkListener implements ActionListener {

	private final MessageDialog2 dialog;

	MessageOkListener(MessageDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		MessageDialog2.handleClose(dialog, e);
	}
}
