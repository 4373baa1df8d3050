/*
 * Sends a click on the hardware provider dialog's OK button to HardwareProviderDialog.handleOk,
 * with the dialog bound at construction and the event.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The ok button of the {@link HardwareProviderDialog}.
 */
class OkListener implements ActionListener {

	final HardwareProviderDialog dialog;

	OkListener(HardwareProviderDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		HardwareProviderDialog.handleOk(dialog, e);
	}
}
