package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The option check box of the {@link PinDialog}.
 */
class OptionItemListener implements ItemListener {

	final PinDialog dialog;

	OptionItemListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	public void itemStateChanged(ItemEvent e) {
		PinDialog.handleOptionChecked(dialog, e);
	}
}
