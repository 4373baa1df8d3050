package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of a {@link DateTimeDialog}: takes the date and closes the dialog.
 */
class OkActionListener implements ActionListener {

	private final DateTimeDialog dialog;

	OkActionListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		DateTimeDialog.forwardOk(dialog, e);
	}
}
