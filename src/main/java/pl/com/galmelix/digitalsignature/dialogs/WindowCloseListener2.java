package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window of the {@link PinDialog} cancels it.
 */
class WindowCloseListener2 extends WindowAdapter {

	final PinDialog dialog;

	WindowCloseListener2(PinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		PinDialog.handleCancel(dialog, null);
	}
}
