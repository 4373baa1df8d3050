/*
 * Exercises the certificate dialog against the test token. The tests list its keys after the PIN,
 * refuse a wrong PIN, add a provider library when none is set, replace a library under a new name,
 * and choose a key after viewing its details. Each test calls open first, which rewrites the
 * settings file, builds the dialog on the event thread and shows it asynchronously. Buttons and
 * fields are reached by their field names through TestSupport's field and press, and every window
 * is disposed after each test.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.TokenCertificateChecker;

/**
 * The certificate dialog on the SoftHSM2 token that the build makes under target/token (stubs/token).
 */
public class CertificateSelectionDialogTest {

	/**
	 * Holds the provider libraries: open rewrites it, and addsAProviderLibrary checks it
	 * afterwards.
	 */
	private static final File SETTINGS = new File(System.getProperty("user.home"), ".security/settings.properties");

	private CertificateSelectionDialog dialog;
	/**
	 * A raw JComboBox, whose items entry reads back as KeyCertInfo.
	 */
	private JComboBox combo;

	/** Opens the dialog on settings that list the token's library or none. */
	private void open(boolean withLibrary) throws Exception {
		SETTINGS.getParentFile().mkdirs();
		// Without a library the file is written empty, so no provider is configured.
		String libraries = withLibrary ? "provider.0.name=Test token\nprovider.0.library=" + token("library") + "\n" : "";
		Files.write(SETTINGS.toPath(), libraries.getBytes(StandardCharsets.UTF_8));
		SwingUtilities.invokeAndWait(() -> dialog = new CertificateSelectionDialog(new JDialog(), true, 1,
				new TokenCertificateChecker(), Logger.getLogger("test")));
		combo = field(dialog, "primaryCombo");
		// Shown later on the event thread, so that a setVisible which blocks while the dialog is
		// open cannot hold up the test.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		if (withLibrary) {
			// With a library, the token first appears as a single locked entry, before any PIN is
			// given.
			waitFor(() -> combo.getItemCount() == 1 && entry(0).isLocked());
		}
	}

	private KeyCertInfo entry(int i) {
		return (KeyCertInfo) combo.getItemAt(i);
	}

	/** Presses the unlock button and enters the PIN into the PIN dialog it opens. */
	private PinDialog unlock(String pin) throws Exception {
		// The unlock button opens a PIN dialog, so press clicks it asynchronously.
		press(dialog, "primaryUnlockButton");
		waitFor(() -> showing(PinDialog.class) != null);
		PinDialog pinDialog = showing(PinDialog.class);
		JPasswordField pinField = field(pinDialog, "pinField");
		SwingUtilities.invokeAndWait(() -> pinField.setText(pin));
		press(pinDialog, "okButton");
		// Returned so callers can tell this PIN dialog apart from one opened later.
		return pinDialog;
	}

	@After
	public void closeAll() throws Exception {
		// Disposing every window also closes PIN and provider dialogs left open by a failing test.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	public void listsTheKeysOfTheToken() throws Exception {
		open(true);
		// The locked entry carries the name from the settings line, Test token.
		assertEquals("Test token", entry(0).getSlotName());
		unlock(token("pin"));
		// After the PIN, the single locked entry is replaced by the token's two keys.
		waitFor(() -> combo.getItemCount() == 2);
		// Compared as sets, since the order of the two keys is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("First Signer", "Second Signer")),
				new HashSet<>(Arrays.asList(entry(0).getBasicSubject(), entry(1).getBasicSubject())));
	}

	@Test
	public void wrongPinIsRefused() throws Exception {
		open(true);
		// A wrong PIN must bring up a new PIN dialog, distinct from the first, while the entry
		// stays locked.
		PinDialog first = unlock("0" + token("pin"));
		waitFor(() -> showing(PinDialog.class) != null && showing(PinDialog.class) != first);
		assertTrue(entry(0).isLocked());
		// Cancelling the retry closes it and still leaves the entry locked.
		press(showing(PinDialog.class), "cancelButton");
		waitFor(() -> showing(PinDialog.class) == null);
		assertTrue(entry(0).isLocked());
	}

	@Test
	public void addsAProviderLibrary() throws Exception {
		open(false);
		// no library: the loader finds no key and asks whether to try again
		waitFor(() -> CertificateSelectionDialog.getPrompt(dialog) != null && CertificateSelectionDialog.getPrompt(dialog).isShowing());
		// The prompt is cancelled, and the test then waits for the reload button to be enabled
		// before it opens the libraries.
		press(CertificateSelectionDialog.getPrompt(dialog), "cancelButton");
		waitFor(() -> CertificateSelectionDialog.getReloadButton(dialog).isEnabled());
		// With no library configured, the libraries button opens the dialog for adding one
		// straight away.
		press(dialog, "librariesButton");
		waitFor(() -> showing(HardwareProviderDialog.class) != null);
		HardwareProviderDialog provider = showing(HardwareProviderDialog.class);
		String library = token("library");
		SwingUtilities.invokeAndWait(() -> {
			HardwareProviderDialog.getNameField(provider).setText("Added token");
			HardwareProviderDialog.getPathField(provider).setText(library);
		});
		press(provider, "okButton");
		// After OK the new library is loaded and gives one entry under the name just typed, and
		// its path must be stored in the settings file.
		waitFor(() -> combo.getItemCount() == 1);
		assertEquals("Added token", entry(0).getSlotName());
		assertTrue(new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8).contains(library));
	}

	@Test
	public void aLibraryRemovedAndAddedAgainShowsItsNewName() throws Exception {
		open(true);
		// With a library configured, the same button opens the list of libraries instead.
		press(dialog, "librariesButton");
		waitFor(() -> showing(CertListDialog.class) != null);
		CertListDialog list = showing(CertListDialog.class);
		// The first row of the list is the configured token.
		JPanel row = (JPanel) ((JPanel) field(list, "listPanel")).getComponent(0);
		// add, remove, close
		Container buttons = (Container) ((BorderLayout) list.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
		SwingUtilities.invokeAndWait(() -> {
			// Clicking the row selects it, and remove then drops it, both in one event-thread
			// task.
			row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			((JButton) buttons.getComponent(1)).doClick();
		});
		// Add is clicked later because it opens a modal dialog.
		SwingUtilities.invokeLater(() -> ((JButton) buttons.getComponent(0)).doClick());
		waitFor(() -> showing(HardwareProviderDialog.class) != null);
		HardwareProviderDialog provider = showing(HardwareProviderDialog.class);
		String library = token("library");
		SwingUtilities.invokeAndWait(() -> {
			HardwareProviderDialog.getNameField(provider).setText("Token again");
			HardwareProviderDialog.getPathField(provider).setText(library);
		});
		press(provider, "okButton");
		waitFor(() -> showing(HardwareProviderDialog.class) == null);
		// Closing the list makes the dialog reload, after which the single entry must carry the
		// new name.
		SwingUtilities.invokeAndWait(() -> ((JButton) buttons.getComponent(2)).doClick());
		waitFor(() -> combo.getItemCount() == 1 && entry(0).getSlotName().equals("Token again"));
	}

	@Test
	public void choosesAndConfirmsAKey() throws Exception {
		open(true);
		unlock(token("pin"));
		waitFor(() -> combo.getItemCount() == 2);
		// The key order is not fixed, so the index of Second Signer is looked up.
		int second = entry(0).getBasicSubject().equals("Second Signer") ? 0 : 1;
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(second));
		press(dialog, "primaryDetailsButton");
		waitFor(() -> showing(CertificateDialog.class) != null);
		JLabel details = field(showing(CertificateDialog.class), "infoLabel");
		assertTrue(details.getText().contains("CN=Second Signer"));
		JTable fields = field(showing(CertificateDialog.class), "table");
		// Row 6 of the certificate table holds the subject field.
		assertEquals("subject", fields.getValueAt(6, 0));
		assertTrue(((String) fields.getValueAt(6, 1)).contains("CN=Second Signer"));
		press(showing(CertificateDialog.class), "closeButton");
		waitFor(() -> showing(CertificateDialog.class) == null);
		// OK closes the dialog without cancelling and keeps the selected key.
		press(dialog, "okButton");
		waitFor(() -> !dialog.isShowing());
		assertFalse(dialog.isCancelled());
		assertEquals("Second Signer", dialog.getSelectedCertificate().getBasicSubject());
	}
}
