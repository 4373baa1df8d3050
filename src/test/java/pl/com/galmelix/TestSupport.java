package pl.com.galmelix;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import pl.com.galmelix.crypto.library.gui.SigningController;
import pl.com.galmelix.crypto.library.gui.SigningDialog;
import pl.com.galmelix.digitalsignature.dialogs.CertificateSelectionDialog;
import pl.com.galmelix.digitalsignature.dialogs.PinDialog;
import pl.com.galmelix.digitalsignature.util.RecentDocsManager;

/**
 * What the GUI tests share: the SoftHSM2 token that the build makes under target/token, starting the program and
 * driving its wizard, and finding, waiting for and pressing the parts of the program's windows.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** @return the content of the token script's file name (library, pin) */
	public static String token(String name) throws Exception {
		return new String(Files.readAllBytes(new File("target/token", name).toPath()), StandardCharsets.UTF_8).trim();
	}

	/** Writes the settings file that lists the token's library. */
	public static void useToken() throws Exception {
		File settings = new File(System.getProperty("user.home"), ".security/settings.properties");
		settings.getParentFile().mkdirs();
		Files.write(settings.toPath(), ("provider.0.name=Test token\nprovider.0.library=" + token("library") + "\n")
				.getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	/** Waits (up to 30 s) until the condition, checked on the event thread, holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			final boolean[] met = new boolean[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					met[0] = condition.call();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			if (met[0]) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out");
	}

	/** Presses the button later: it may open a modal dialog. */
	public static void press(Object owner, String button) throws Exception {
		JButton b = field(owner, button);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	/** Starts the program with the command line (FILE and its mode word) and returns its wizard. */
	public static SigningDialog start(String... args) throws Exception {
		RecentDocsManager.main(args);
		waitFor(() -> showing(SigningDialog.class) != null);
		return showing(SigningDialog.class);
	}

	/** Chooses the token's first key in the wizard's certificate dialog, which asks the PIN to list the keys. */
	public static void chooseKey(SigningDialog wizard) throws Exception {
		press(wizard, "actionButton");
		waitFor(() -> showing(CertificateSelectionDialog.class) != null);
		CertificateSelectionDialog selection = showing(CertificateSelectionDialog.class);
		JComboBox<?> combo = field(selection, "primaryCombo");
		waitFor(() -> combo.getItemCount() == 1);
		press(selection, "primaryUnlockButton");
		waitFor(() -> showing(PinDialog.class) != null);
		PinDialog pinDialog = showing(PinDialog.class);
		JPasswordField pinField = field(pinDialog, "pinField");
		String pin = token("pin");
		SwingUtilities.invokeAndWait(() -> pinField.setText(pin));
		press(pinDialog, "okButton");
		waitFor(() -> combo.getItemCount() == 2);
		press(selection, "okButton");
		waitFor(() -> wizard.getKeyCertInfo() != null);
	}

	/** Gives the PIN in the wizard and presses its submit button; waits until the operation has ended. */
	public static void submit(SigningDialog wizard, String pin) throws Exception {
		JPasswordField pinField = field(wizard, "passwordField");
		JButton submit = field(wizard, "submitButton");
		SwingUtilities.invokeAndWait(() -> {
			pinField.setText(pin);
			submit.doClick();
		});
		waitFor(() -> !((SigningController) field(wizard, "controller")).isRunning());
	}
}
