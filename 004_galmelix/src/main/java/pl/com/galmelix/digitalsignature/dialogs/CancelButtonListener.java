package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the {@link PinDialog}.
 */
class CancelButtonListener implements ActionListener {

	final PinDialog dialog;

	CancelButtonListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		PinDialog.handleCancel(dialog, e);
	}
}
