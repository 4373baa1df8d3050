/*
 * Passes each change event of a PinDialog spinner, together with its dialog, to the static
 * PinDialog.handleSpinnerChanged.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The spinner of the {@link PinDialog}.
 */
class SpinnerChangeListener implements ChangeListener {

	final PinDialog dialog;

	SpinnerChangeListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e) {
		PinDialog.handleSpinnerChanged(dialog, e);
	}
}
