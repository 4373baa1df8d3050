package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * The scroll bar of the {@link CertificateInfoDialog}'s licence: once it reaches the end, the licence can be accepted.
 */
class ScrollListener implements AdjustmentListener {

	private final CertificateInfoDialog dialog;

	ScrollListener(CertificateInfoDialog dialog) {
		this.dialog = dialog;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		dialog.updateAcceptState();
	}
}
