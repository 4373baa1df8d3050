/*
 * Checks two dialogs from DialogFactory. An info dialog must show its message and be disposed by
 * its button, and a progress dialog made without an owner must appear centred on screen and close.
 * The static show and find helpers wait for a dialog to come on screen and search its component
 * tree.
 */
package pl.com.galmelix.digitalsignature.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pl.com.galmelix.digitalsignature.dialogs.ProgressDialog;

public class DialogFactoryTest {

	/** Shows a modal dialog from the event thread and waits until it is on screen. */
	public static void show(final JDialog dialog) throws Exception {
		// invokeLater rather than invokeAndWait, because setVisible on a modal dialog blocks until
		// it closes and would hang the test thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dialog.setVisible(true);
			}
		});
		// Polls up to 100 times at 50 ms, about 5 seconds, and then fails if the dialog never
		// showed.
		for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
			Thread.sleep(50);
		}
		assertTrue(dialog.isShowing());
	}

	/** The first component of the type (with the text, if one is given) inside c. */
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			// When text is given it is read as a JLabel's text or else as a JButton's, so callers
			// pass text only for those two types, while a null text matches the first component of
			// the type.
			if (type.isInstance(x) && (text == null || text.equals(x instanceof JLabel ? ((JLabel) x).getText() : ((JButton) x).getText()))) {
				return type.cast(x);
			}
			// Depth-first: a child container is searched fully before its later siblings.
			T inner = x instanceof Container ? find((Container) x, type, text) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	@Test
	public void infoDialogShowsTheMessageAndOkClosesIt() throws Exception {
		final JDialog owner = new JDialog();
		// The one-element array lets the event-thread task hand the created dialog back to the
		// test thread.
		final InfoDialog[] dialog = new InfoDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = DialogFactory.createInfoDialog(owner, "Save", "The file could not be saved");
			}
		});
		show(dialog[0]);
		assertTrue(find(dialog[0].getContentPane(), JLabel.class, "The file could not be saved") != null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The first button found is taken as OK, and pressing it must dispose the dialog,
				// so it is no longer displayable.
				find(dialog[0].getContentPane(), JButton.class, null).doClick();
			}
		});
		assertFalse(dialog[0].isDisplayable());
		owner.dispose();
	}

	/** Without an owner the progress box is centred on the screen (it used to throw NullPointerException). */
	@Test
	public void progressDialogWithoutOwnerShowsAndCloses() throws Exception {
		final ProgressDialog[] dialog = new ProgressDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// No owner is passed, and the dialog must still show and centre itself on the
				// screen.
				dialog[0] = DialogFactory.createModalDialog("Signing", "Please wait");
			}
		});
		show(dialog[0]);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Its horizontal centre must be within 1 pixel of the screen's centre: on a 1920-wide
		// screen a 400-wide dialog needs x between 759 and 761.
		assertEquals(screen.width / 2, dialog[0].getX() + dialog[0].getWidth() / 2, 1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// close() must dispose the dialog.
				dialog[0].close();
			}
		});
		assertFalse(dialog[0].isDisplayable());
	}
}
