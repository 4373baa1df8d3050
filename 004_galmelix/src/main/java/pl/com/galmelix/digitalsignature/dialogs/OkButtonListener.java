package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The OK button of the {@link PinDialog}.
 */
class OkButtonListener implements ActionListener {

	final PinDialog dialog;

	OkButtonListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PinDialog.handleOk(dialog, e);
	}
}
