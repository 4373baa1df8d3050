package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The mode combo box of the {@link PinDialog}.
 */
class ModeItemListener implements ItemListener {

	final PinDialog dialog;

	ModeItemListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		PinDialog.handleModeChanged(dialog, e);
	}
}
