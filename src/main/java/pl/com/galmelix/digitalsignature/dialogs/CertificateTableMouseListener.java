package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a row of the {@link CertificateDialog}'s table shows that field's value.
 */
class CertificateTableMouseListener extends MouseAdapter {

	final CertificateDialog dialog;

	CertificateTableMouseListener(CertificateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		CertificateDialog.handleRowSelected(dialog, e);
	}
}
