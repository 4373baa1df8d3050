/*
 * Routes a click on the hardware provider dialog's browse button to
 * HardwareProviderDialog.handleBrowse, with the dialog given at construction and the event.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The browse button of the {@link HardwareProviderDialog}.
 */
class BrowseListener implements ActionListener {

	final HardwareProviderDialog dialog;

	BrowseListener(HardwareProviderDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		HardwareProviderDialog.handleBrowse(dialog, e);
	}
}
