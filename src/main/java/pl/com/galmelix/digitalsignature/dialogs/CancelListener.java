/*
 * Forwards a click on the hardware provider dialog's cancel button to
 * HardwareProviderDialog.handleCancel, with the dialog bound at construction and the event.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The cancel button of the {@link HardwareProviderDialog}.
 */
class CancelListener implements ActionListener {

	final HardwareProviderDialog dialog;

	CancelListener(HardwareProviderDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		HardwareProviderDialog.handleCancel(dialog, e);
	}
}
