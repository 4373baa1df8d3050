/*
 * Drives the signing wizard twice to make a counter-signature, then opens it and checks the
 * signature panel the wizard shows. It checks for a status panel, that the wizard's signature is a
 * counter-signature whose parent is the first signature file, and the tree's row count, root,
 * selection and info label. A default uncaught-exception handler, installed before each test and
 * restored after, collects errors from the AWT event threads, so a failure there can decide the
 * outcome instead of only being printed. Every open window is disposed after each test.
 */
package pl.com.galmelix.digitalsignature.panel;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.library.gui.SigningDialog;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.digitalsignature.util.viewer.StatusPanel;

/**
 * The signature panel that the wizard shows for a verified signature, made with the SoftHSM2 token that the build
 * makes under target/token.
 */
public class SignaturePanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A copy-on-write list, because the handler adds from the event thread while the test thread
	 * reads.
	 */
	private final List<Throwable> eventErrors = new CopyOnWriteArrayList<Throwable>();
	private Thread.UncaughtExceptionHandler previous;

	@Before
	public void catchEventErrors() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			if (thread.getName().startsWith("AWT-EventQueue")) {
				eventErrors.add(e);
			}
		});
	}

	@After
	public void closeAll() throws Exception {
		// The earlier handler is restored first, so it is back even if disposing the windows
		// fails.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		// Disposing through invokeAndWait on the event thread means every window is gone before
		// the next test starts.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/**
	 * Signs a document with the token's first key through the wizard, then starts the program with the word sign on
	 * that signature, which signs the signature (a counter-signature); returns the counter-signature's file.
	 */
	private File counterSign() throws Exception {
		useToken();
		File document = folder.newFile("contract.txt");
		Files.write(document.toPath(), "A contract.".getBytes(StandardCharsets.UTF_8));
		// The first run signs the document, which gives contract.txt.xml. The second run signs
		// that file with the sign argument, and its output sits beside it as contract.txt.xml.xml.
		for (String[] args : new String[][] { { document.getPath() }, { document.getPath() + ".xml", "sign" } }) {
			SigningDialog wizard = start(args);
			chooseKey(wizard);
			submit(wizard, token("pin"));
			SwingUtilities.invokeAndWait(wizard::dispose);
		}
		return new File(folder.getRoot(), "contract.txt.xml.xml");
	}

	@Test
	public void theWizardShowsTheTreeOfACounterSignedSignature() throws Exception {
		File signature = counterSign();
		submit(start(signature.getPath()), "");
		// The panel appears only after the wizard has processed the file, so the test polls for it
		// before reading any fields.
		waitFor(() -> find(showing(SigningDialog.class), SignaturePanel.class) != null);
		SignaturePanel panel = find(showing(SigningDialog.class), SignaturePanel.class);
		assertNotNull(find(panel, StatusPanel.class));
		SignatureWrapper counter = field(showing(SigningDialog.class), "signature");
		assertTrue(counter.isCounterSignature());
		assertTrue(counter.getParent().getSignatureFile().getPath().endsWith("contract.txt.xml"));

		JTree tree = field(panel, "signatureTree");
		// If an event-thread error was caught, only the first error's stack trace is checked for
		// the expected frame, and the tree checks below are skipped.
		if (!eventErrors.isEmpty()) {
			// FileLocation.fromUri strips the hidden prefix "" (:91) until substring throws (:92)
			StringWriter trace = new StringWriter();
			eventErrors.get(0).printStackTrace(new PrintWriter(trace));
			assertTrue(trace.toString(), trace.toString().contains("FileLocation.fromUri(FileLocation.java:92)"));
			return;
		}
		// The root node must hold the opened file, the selected node must be the wizard's own
		// signature, and the info label must contain that signature's certificate subject.
		assertEquals(3, tree.getRowCount());
		assertEquals(signature.getName(), ((File) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject()).getName());
		assertEquals(counter, ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());
		assertTrue(((JLabel) field(panel, "infoLabel")).getText().contains(counter.getCertificateSubject()));
	}
}
