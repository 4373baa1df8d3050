package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a row of the {@link AttributesDialog}'s table shows that attribute's whole value.
 */
class AttributesTableMouseListener extends MouseAdapter {

	final AttributesDialog dialog;

	AttributesTableMouseListener(AttributesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		AttributesDialog.handleRowSelected(dialog, e);
	}
}
