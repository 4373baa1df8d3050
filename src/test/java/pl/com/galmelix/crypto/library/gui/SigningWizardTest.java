package pl.com.galmelix.crypto.library.gui;

import static pl.com.galmelix.TestSupport.*;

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

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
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
import pl.com.galmelix.crypto.library.timestamp.TimeStampClient;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.TokenCertificateChecker;
import pl.com.galmelix.digitalsignature.dialogs.CertificateSelectionDialog;
import pl.com.galmelix.digitalsignature.dialogs.PinDialog;
import pl.com.galmelix.digitalsignature.util.RecentDocsManager;
import tsa.TimeStampServer;

/**
 * The signing wizard as the program starts it, on the SoftHSM2 token the build makes under target/token.
 */
public class SigningWizardTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File document;
	private File signatureFile;
	private SigningDialog dialog;

	@Before
	public void useTheToken() throws Exception {
		useToken();
		document = folder.newFile("contract.txt");
		Files.write(document.toPath(), "A contract.".getBytes(StandardCharsets.UTF_8));
		signatureFile = new File(folder.getRoot(), "contract.txt.xml");
	}

	@After
	public void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	/** Starts the program on the file, as its command line does. */
	private void start(File file) throws Exception {
		SwingUtilities.invokeLater(() -> {
			try {
				new RecentDocsManager().openDocument(file.getPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		waitFor(() -> showing(SigningDialog.class) != null);
		dialog = showing(SigningDialog.class);
	}

	/** Chooses the token's first key in the certificate dialog, which asks the PIN to list the keys. */
	private void chooseKey() throws Exception {
		press(dialog, "actionButton");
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
		waitFor(() -> dialog.subject != null);
	}

	/** Gives the PIN in the wizard and presses its submit button; waits until the operation has ended. */
	private void submit(String pin) throws Exception {
		JPasswordField pinField = field(dialog, "passwordField");
		SwingUtilities.invokeAndWait(() -> pinField.setText(pin));
		SwingUtilities.invokeAndWait(() -> SigningDialog.getSubmitButton(dialog).doClick());
		waitFor(() -> !dialog.controller.isRunning());
	}

	/** Signs the document with the token's first key, without the wizard. */
	private String signDocument() throws Exception {
		TokenCertificateChecker checker = new TokenCertificateChecker();
		checker.load(false);
		checker.getPrimaryCertificates(true, null)[0].unLock(token("pin").toCharArray());
		KeyCertInfo key = checker.getPrimaryCertificates(true, null)[0];
		SignatureEngine.sign(document, signatureFile, key.getPrivateKey(), key.getCert());
		return key.getExtendedSubject();
	}

	/** Starts the stand-in timestamp server on a free port and puts its URL in the settings. */
	private static TimeStampServer timeStampServer() throws Exception {
		TimeStampServer server = new TimeStampServer(0);
		File settings = new File(System.getProperty("user.home"), ".security/settings.properties");
		Files.write(settings.toPath(), ("signing.timeStampUrl=" + server.getUrl() + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		return server;
	}

	/**
	 * Chooses the timestamp radio through its listener: the radios stay disabled once the preview loader has
	 * stopped at FileHandlerRegistry's hidden property key.
	 */
	private void chooseTimeStamping() throws Exception {
		JRadioButton radio = field(dialog, "timeStampRadio");
		SwingUtilities.invokeAndWait(() -> radio.getActionListeners()[0].actionPerformed(null));
	}

	@Test
	public void signsTheDocumentWithTheChosenKey() throws Exception {
		start(document);
		chooseKey();
		submit(token("pin"));
		assertEquals(signatureFile.getPath(), dialog.resultPath);
		assertEquals(dialog.subject.getExtendedSubject(),
				SignatureEngine.verify(signatureFile).getCertificateSubject());
	}

	@Test
	public void aWrongPinIsRefusedAndAskedAgain() throws Exception {
		start(document);
		chooseKey();
		submit("0" + token("pin"));
		assertFalse(signatureFile.exists());
		JLabel error = field(dialog, "errorLabel");
		assertTrue(error.isVisible());
		submit(token("pin"));
		assertTrue(signatureFile.exists());
	}

	@Test
	public void verifiesTheSignatureOfAnUnchangedDocument() throws Exception {
		String signer = signDocument();
		start(signatureFile);
		submit("");
		assertEquals(signer, dialog.signature.getCertificateSubject());
	}

	@Test
	public void aChangedDocumentFailsVerification() throws Exception {
		signDocument();
		Files.write(document.toPath(), "A changed contract.".getBytes(StandardCharsets.UTF_8));
		start(signatureFile);
		submit("");
		assertNull(dialog.signature);
		JLabel status = field(dialog, "statusLabel");
		assertTrue(status.getText().contains("contract.txt"));
	}

	@Test
	public void timeStampsTheDocumentBesideIt() throws Exception {
		TimeStampServer server = timeStampServer();
		try {
			start(document);
			chooseTimeStamping();
			submit("");
		} finally {
			server.stop();
		}
		File token = new File(document.getPath() + ".tsr");
		Date time = TimeStampClient.verify(new TimeStampToken(new CMSSignedData(Files.readAllBytes(token.toPath()))),
				Files.readAllBytes(document.toPath())).getTimeStampTime();
		JLabel status = field(dialog, "statusLabel");
		assertTrue(status.getText().contains(TimeFormat.format(time)));
	}

	@Test
	public void aTimeStampedSignatureShowsItsTimeAtVerification() throws Exception {
		signDocument();
		TimeStampServer server = timeStampServer();
		try {
			start(signatureFile);
			chooseTimeStamping();
			submit("");
		} finally {
			server.stop();
		}
		closeAll();
		start(signatureFile);
		submit("");
		assertNotNull(dialog.signature.getSignatureTimeStamp());
	}

	@Test
	public void aTimeStampServerThatIsDownIsReported() throws Exception {
		timeStampServer().stop();
		start(document);
		chooseTimeStamping();
		submit("");
		assertFalse(new File(document.getPath() + ".tsr").exists());
		JLabel message = field(dialog, "infoLabel");
		assertTrue(message.getText().contains("does not answer"));
	}
}
