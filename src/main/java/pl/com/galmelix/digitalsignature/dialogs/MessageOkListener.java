package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of a {@link TextMessageDialog}: closes the dialog.
 */
class MessageOkListener implements ActionListener {

	private final TextMessageDialog dialog;

	MessageOkListener(TextMessageDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		TextMessageDialog.handleClose(dialog, e);
	}
}
