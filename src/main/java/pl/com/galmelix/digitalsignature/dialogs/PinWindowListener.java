package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the {@link PinDialog} cancels it.
 */
class PinWindowListener extends WindowAdapter {

	final PinDialog dialog;

	PinWindowListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		PinDialog.handleCancel(dialog, null);
	}
}
