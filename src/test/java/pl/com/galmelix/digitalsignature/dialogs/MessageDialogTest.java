/*
 * Checks that the retry box closes on a click of either button and reports itself confirmed only
 * for the first one. The helper builds the box and clicks the named button on the event thread,
 * and reads the answer after the box is no longer displayable.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pl.com.galmelix.digitalsignature.dialog.DialogFactoryTest;

public class MessageDialogTest {

	/** Clicks the button with the text in a retry box and returns the box's answer. */
	private static boolean answer(final String button) throws Exception {
		final JDialog owner = new JDialog();
		// A one-element array lets the anonymous Runnable hand the dialog back, because it can
		// only capture effectively final locals.
		final MessageDialog[] dialog = new MessageDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = new MessageDialog(owner, true, "Token", "Load the library again?", "Retry", "Stop", false);
			}
		});
		DialogFactoryTest.show(dialog[0]);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				DialogFactoryTest.find(dialog[0].getContentPane(), JButton.class, button).doClick();
			}
		});
		assertFalse(dialog[0].isDisplayable());
		owner.dispose();
		return (dialog[0].isConfirmed());
	}

	@Test
	public void okConfirmsAndCancelDoesNot() throws Exception {
		assertTrue(answer("Retry"));
		assertFalse(answer("Stop"));
	}
}
