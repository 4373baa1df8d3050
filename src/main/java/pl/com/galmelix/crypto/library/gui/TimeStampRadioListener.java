/*
 * Passes each action of the timestamp radio, with its event, to SigningDialog's static
 * timestamp-mode handler for the single dialog given here.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The timestamp radio: switches the wizard to timestamping.
 */
class TimeStampRadioListener implements ActionListener {

	private final SigningDialog dialog;

	TimeStampRadioListener(SigningDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		SigningDialog.fireTimeStampModeAction(dialog, evt);
	}
}
