/*
 * Drives the signing wizard end to end on the build's test token. Before each test a one-line
 * document is written into a temporary folder, and the settings are rewritten so they list only
 * the token's library. Each test starts the program through TestSupport.start with a file path and
 * an optional mode word, then chooses a key and submits a PIN as needed. Tests cover signing,
 * saving a copy, a wrong PIN, verifying an intact and an altered document, and timestamping
 * against a local server, including one that does not answer. Every window is disposed after each
 * test.
 */
package pl.com.galmelix.crypto.library.gui;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.SignatureEngine;
import pl.com.galmelix.crypto.library.gui.steps.OperationMode;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.timestamp.TimeStampClient;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.TokenCertificateChecker;
import tsa.TimeStampServer;

/**
 * The signing wizard as the program starts it, on the SoftHSM2 token the build makes under target/token.
 */
public class SigningWizardTest {

	/**
	 * Each test gets a fresh directory, so signature and .tsr files from one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File document;
	private File signatureFile;
	/**
	 * Set by the wizard tests and read for the wizard's result fields resultPath, subject and
	 * signature.
	 */
	private SigningDialog dialog;

	/**
	 * useToken overwrites the settings file, which also drops any timestamp URL appended by an
	 * earlier test.
	 */
	@Before
	public void useTheToken() throws Exception {
		useToken();
		document = folder.newFile("contract.txt");
		Files.write(document.toPath(), "A contract.".getBytes(StandardCharsets.UTF_8));
		// Only the path is made here. The file appears when something signs, and the wizard is
		// expected to write to the document name plus .xml.
		signatureFile = new File(folder.getRoot(), "contract.txt.xml");
	}

	@After
	public void closeAll() throws Exception {
		// Disposing every window on the event thread closes dialogs a test left open, including
		// modal ones, so later showing() lookups find no stale windows.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/** Signs the document with the token's first key, without the wizard. */
	private String signDocument() throws Exception {
		TokenCertificateChecker checker = new TokenCertificateChecker();
		checker.load(false);
		checker.getPrimaryCertificates(true, null)[0].unLock(token("pin").toCharArray());
		KeyCertInfo key = checker.getPrimaryCertificates(true, null)[0];
		SignatureEngine.sign(document, signatureFile, key.getPrivateKey(), key.getCert());
		// The signer's extended subject is returned so that verification tests can compare it with
		// what the wizard reports.
		return key.getExtendedSubject();
	}

	/** Starts the stand-in timestamp server on a free port and puts its URL in the settings. */
	private static TimeStampServer timeStampServer() throws Exception {
		// Passing 0 asks for a free port, and the URL written below comes from getUrl, so it
		// carries whichever port was taken.
		TimeStampServer server = new TimeStampServer(0);
		File settings = new File(System.getProperty("user.home"), ".security/settings.properties");
		// APPEND keeps the library lines that useToken wrote and adds the URL line after them.
		Files.write(settings.toPath(), ("signing.timeStampUrl=" + server.getUrl() + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		return server;
	}

	@Test
	public void signsTheDocumentWithTheChosenKey() throws Exception {
		// With a document path and no mode word the wizard signs, as the assertions below show.
		dialog = start(document.getPath());
		chooseKey(dialog);
		submit(dialog, token("pin"));
		// The output is reported as the document path plus .xml.
		assertEquals(signatureFile.getPath(), dialog.resultPath);
		// Verifying the written file separately must give the same subject that the wizard shows
		// for the chosen key.
		assertEquals(dialog.subject.getExtendedSubject(),
				SignatureEngine.verify(signatureFile).getCertificateSubject());
	}

	@Test
	public void theResultPageSavesACopyOfTheSignature() throws Exception {
		dialog = start(document.getPath());
		chooseKey(dialog);
		submit(dialog, token("pin"));
		press(dialog, "saveButton");
		// The chooser can sit in any showing window, so each one is searched and the first
		// JFileChooser found is taken.
		Callable<JFileChooser> saveChooser = () -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.map(w -> find(w, JFileChooser.class)).filter(c -> c != null).findFirst().orElse(null);
		waitFor(() -> saveChooser.call() != null);
		JFileChooser chooser = saveChooser.call();
		File copy = new File(folder.getRoot(), "copy.xml");
		// Selecting the file and approving it on the event thread completes the modal chooser as a
		// user's confirmation would.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(copy);
			chooser.approveSelection();
		});
		// Saving may finish after the chooser closes, so the test waits for the copy to exist
		// before reading it.
		waitFor(copy::exists);
		// The copy must match the signature file byte for byte.
		assertArrayEquals(Files.readAllBytes(signatureFile.toPath()), Files.readAllBytes(copy.toPath()));
	}

	/** The step list holds a label for each step, armored output and a checked file included. */
	@Test
	public void theStepListHasALabelForEachStep() {
		for (OperationPanel steps : new OperationPanel[] { new OperationPanel(OperationMode.SIGN, true, true, false),
				new OperationPanel(OperationMode.ENCRYPT, true, false, true) }) {
			// Runs without any window or token, and a null entry in getButtons fails that
			// configuration.
			assertFalse(Arrays.asList(steps.getButtons()).contains(null));
		}
	}

	@Test
	public void aWrongPinIsRefusedAndAskedAgain() throws Exception {
		dialog = start(document.getPath());
		chooseKey(dialog);
		// Prefixing a 0 gives a PIN that differs from the token's, so signing must fail and no
		// signature file may appear.
		submit(dialog, "0" + token("pin"));
		assertFalse(signatureFile.exists());
		JLabel error = field(dialog, "errorLabel");
		assertTrue(error.isVisible());
		// The same wizard then accepts the right PIN, so a failed attempt leaves it ready to
		// retry.
		submit(dialog, token("pin"));
		assertTrue(signatureFile.exists());
	}

	@Test
	public void verifiesTheSignatureOfAnUnchangedDocument() throws Exception {
		// The signature is made outside the wizard, so only verification goes through it.
		String signer = signDocument();
		// Starting on the .xml file opens the wizard to verify it.
		dialog = start(signatureFile.getPath());
		// Verification needs no PIN, and an empty one is submitted only to press the submit
		// button.
		submit(dialog, "");
		assertEquals(signer, dialog.signature.getCertificateSubject());
		assertEquals(signatureFile.getPath(), dialog.resultPath);
	}

	@Test
	public void aChangedDocumentFailsVerification() throws Exception {
		signDocument();
		// Changing the content after signing means the signed data no longer matches the document.
		Files.write(document.toPath(), "A changed contract.".getBytes(StandardCharsets.UTF_8));
		dialog = start(signatureFile.getPath());
		submit(dialog, "");
		// A failed check leaves no signature on the wizard, and the status line must name the
		// document.
		assertNull(dialog.signature);
		JLabel status = field(dialog, "statusLabel");
		assertTrue(status.getText().contains("contract.txt"));
	}

	@Test
	public void timeStampsTheDocumentBesideIt() throws Exception {
		// The server starts first, so its URL is in the settings before the program starts.
		TimeStampServer server = timeStampServer();
		try {
			dialog = start(document.getPath(), "timestamp");
			submit(dialog, "");
		} finally {
			// Stopped in finally, so a failing submit does not leave the server running.
			server.stop();
		}
		// The token for a timestamped document is written beside it, under the document name plus
		// .tsr.
		File token = new File(document.getPath() + ".tsr");
		// The saved token is parsed as CMS signed data and checked against the document bytes, and
		// the status line must show its time in TimeFormat's form.
		Date time = TimeStampClient.verify(new TimeStampToken(new CMSSignedData(Files.readAllBytes(token.toPath()))),
				Files.readAllBytes(document.toPath())).getTimeStampTime();
		JLabel status = field(dialog, "statusLabel");
		assertTrue(status.getText().contains(TimeFormat.format(time)));
	}

	@Test
	public void aTimeStampedSignatureShowsItsTimeAtVerification() throws Exception {
		// The first run timestamps an existing signature, and a second run started on the same
		// file then verifies it.
		signDocument();
		TimeStampServer server = timeStampServer();
		try {
			dialog = start(signatureFile.getPath(), "timestamp");
			submit(dialog, "");
		} finally {
			server.stop();
		}
		// Closing every window between the runs makes start find the new wizard rather than the
		// first one.
		closeAll();
		dialog = start(signatureFile.getPath());
		submit(dialog, "");
		// The verified signature must carry the timestamp added in the first run.
		assertNotNull(dialog.signature.getSignatureTimeStamp());
	}

	@Test
	public void aTimeStampServerThatIsDownIsReported() throws Exception {
		// Starting and at once stopping the server leaves a URL in the settings on which nothing
		// answers.
		timeStampServer().stop();
		dialog = start(document.getPath(), "timestamp");
		submit(dialog, "");
		// No .tsr file may be written, and the info label must report that the server does not
		// answer.
		assertFalse(new File(document.getPath() + ".tsr").exists());
		JLabel message = field(dialog, "infoLabel");
		assertTrue(message.getText().contains("does not answer"));
	}
}
