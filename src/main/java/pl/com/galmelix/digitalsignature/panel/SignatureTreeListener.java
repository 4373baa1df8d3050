package pl.com.galmelix.digitalsignature.panel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Choosing a signature in the {@link SignaturePanel}'s tree shows its details.
 */
class SignatureTreeListener implements TreeSelectionListener {

	final SignaturePanel panel;

	SignatureTreeListener(SignaturePanel panel) {
		this.panel = panel;
	}

	public void valueChanged(TreeSelectionEvent e) {
		SignaturePanel.updateDetails(panel, e);
	}
}
