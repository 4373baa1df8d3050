package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * The action bound to the Escape key of a dialog: it closes the dialog.
 */
public class EscapeKeyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final JDialog owner;
	final JDialog dialog;

	public EscapeKeyAction(JDialog owner, JDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispose();
	}
}
