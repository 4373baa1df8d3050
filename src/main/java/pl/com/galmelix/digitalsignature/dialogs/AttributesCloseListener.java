/*
 * Forwards a click on the attributes dialog's close button to AttributesDialog.handleClose,
 * passing the dialog bound at construction and the event.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The close button of the {@link AttributesDialog}.
 */
class AttributesCloseListener implements ActionListener {

	final AttributesDialog dialog;

	AttributesCloseListener(AttributesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		AttributesDialog.handleClose(dialog, e);
	}
}
