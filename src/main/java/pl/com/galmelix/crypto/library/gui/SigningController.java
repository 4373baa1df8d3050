package pl.com.galmelix.crypto.library.gui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

import org.bouncycastle.tsp.TimeStampToken;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.SignatureEngine;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.timestamp.TimeStampClient;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.TokenCertificateChecker;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.digitalsignature.dialogs.CertificateChecker;
import pl.com.galmelix.digitalsignature.dialogs.CertificateSelectionDialog;
import pl.com.galmelix.digitalsignature.panel.SignaturePanel;
import pl.com.galmelix.digitalsignature.util.viewer.StatusPanel;
import pl.com.galmelix.transport.TransportDocument;
import pl.com.galmelix.xml.model.SignatureDocumentReader;
import pl.com.galmelix.xml.policy.SigningPolicy;

/**
 * Drives a {@link SigningDialog}: signing mode signs the input file with the chosen key after its PIN and writes
 * the signature to the output path; verification mode validates a signature file; timestamping mode gets an RFC 3161
 * timestamp of the input from the timestamp server of the settings. The work runs off the event thread; the dialog
 * hears of its steps through the step tasks.
 */
public class SigningController {

	private final SigningDialog dialog;
	private SigningMode mode;
	private volatile boolean running;
	private volatile boolean cancelled;
	/** the document's preview in the wizard's content panel; made when the first document is shown */
	private StatusPanel preview;

	public SigningController(SigningDialog dialog) {
		this.dialog = dialog;
		dialog.controller = this;
	}

	/**
	 * @return true while an operation runs
	 */
	public boolean isRunning() {
		return running;
	}

	/**
	 * @return true when the chosen key needs its PIN
	 */
	public boolean isKeyLocked() {
		return dialog.subject != null && dialog.subject.isLocked();
	}

	/**
	 * Sets the wizard up for a document.
	 *
	 * @param mode 0 signs in and writes the signature to out, 2 verifies the signature file in, 1 timestamps in
	 *            (out stays the signature file for signing; see {@link #timeStampPath(String)})
	 */
	public void runAction(String in, String out, int mode) {
		if (in == null) {
			// the bare wizard's radios: no document to set up
			return;
		}
		dialog.inputPath = in;
		dialog.outputPath = out;
		dialog.filePath = mode == 1 ? timeStampPath(in) : out;
		dialog.resultPath = null;
		dialog.resultInfo = null;
		dialog.signature = null;
		if (mode == 0) {
			this.mode = SigningMode.SIGNING;
			dialog.ready = true;
			dialog.startSigning(true, false, in, in);
		} else if (mode == 1) {
			this.mode = SigningMode.TIMESTAMPING;
			dialog.ready = false;
			dialog.startTimestamping(false, in, in);
		} else {
			this.mode = SigningMode.VERIFYING;
			dialog.ready = false;
			dialog.startVerification(true, false, in, false, hasTimeStamp(in), in);
		}
		// the radios count signing 1, timestamping 2, verification 0
		dialog.setSelectedMode(mode == 0 ? 1 : mode == 1 ? 2 : 0);
		dialog.showMessage(new File(in).getName(), SwingConstants.CENTER);
		showPreview(new File(in).toURI());
		dialog.setCloseEnabled(true);
		dialog.setSubmitEnabled(true);
		dialog.updateControls();
		dialog.resetToFirstTab();
	}

	/**
	 * Lets the user choose the signing key in the certificate dialog, which logs in to the tokens of the settings;
	 * the dialog's subject is the chosen key, or null. The tokens stay loaded (and logged in) for the next choice.
	 */
	public void chooseKey() {
		if (dialog.certificateChecker == null) {
			dialog.certificateChecker = new TokenCertificateChecker();
		}
		CertificateSelectionDialog selection = new CertificateSelectionDialog(dialog, true, 1,
		        (CertificateChecker) dialog.certificateChecker, Logger.getLogger(SigningController.class.getName()));
		selection.setVisible(true);
		dialog.subject = selection.getSelectedCertificate();
		if (dialog.preview != null) {
			SigningPolicy policy = dialog.getSigningPolicy();
			dialog.preview.setKeyCertInfo(dialog.subject, policy == null || policy.isSigningAllowed());
		}
	}

	/**
	 * Starts the operation of the wizard's mode.
	 */
	public void start() {
		final char[] pin = dialog.getPassword();
		running = true;
		cancelled = false;
		dialog.setSubmitEnabled(false);
		dialog.updateControls();
		dialog.setContentPanel(BaseSignDialog.getSelectionPanel(dialog));
		dialog.showProgressTab();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mode == SigningMode.SIGNING) {
					sign(pin);
				} else if (mode == SigningMode.TIMESTAMPING) {
					timeStamp();
				} else {
					verify();
				}
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	/**
	 * Stops the running operation.
	 */
	public void stop() {
		cancelSigning();
	}

	/**
	 * Cancels a running signing before it writes the signature; the wizard goes back to its first page.
	 */
	public void cancelSigning() {
		cancelled = true;
	}

	/**
	 * Shows the details of the operation's last step.
	 */
	public void showDetails() {
		dialog.updateDetails(OperationPanel.keyIndex);
		dialog.showProgressTab();
	}

	/**
	 * Clears the details of the running operation.
	 */
	public void hideDetails() {
		dialog.setDetailText("");
	}

	/**
	 * Closes the wizard.
	 */
	public void close() {
		dialog.dispose();
	}

	private void sign(char[] pin) {
		KeyCertInfo key = dialog.subject;
		step(OperationPanel.headerIndex, false);
		step(OperationPanel.headerIndex, true);
		step(OperationPanel.signIndex, false);
		try {
			if (!key.logIn(pin)) {
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						refused();
					}
				});
				return;
			}
			if (cancelled) {
				finished(null);
				return;
			}
			SignatureEngine.sign(new File(dialog.inputPath), new File(dialog.outputPath), key.getPrivateKey(),
			        key.getCert());
			dialog.resultPath = dialog.outputPath;
			dialog.resultInfo = key.getExtendedSubject();
			step(OperationPanel.signIndex, true);
			step(OperationPanel.checkIndex, false);
			step(OperationPanel.checkIndex, true);
			step(OperationPanel.keyIndex, false);
			finished(dialog.outputPath);
		} catch (Exception e) {
			e.printStackTrace();
			finished(messageOf(e));
		}
	}

	private void verify() {
		step(OperationPanel.headerIndex, false);
		step(OperationPanel.headerIndex, true);
		step(OperationPanel.verifyIndex, false);
		try {
			final SignatureWrapper signature = SignatureEngine.verify(new File(dialog.inputPath));
			// the result page's save button saves a copy of the verified signature file
			dialog.resultPath = dialog.filePath = dialog.inputPath;
			final String text = new String(Files.readAllBytes(new File(signature.getSignatureFile()).toPath()));
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialog.setSignature(signature);
					showSignature(signature, text);
				}
			});
			step(OperationPanel.verifyIndex, true);
			step(OperationPanel.checkIndex, false);
			step(OperationPanel.checkIndex, true);
			String result = signature.getCertificateSubject();
			if (signature.getSignatureTimeStamp() != null) {
				step(OperationPanel.timeStampIndex, false);
				step(OperationPanel.timeStampIndex, true);
				result += ", " + TimeFormat.format(signature.getSignatureTimeStamp().getTimeStampTime());
			}
			step(OperationPanel.fileIndex, false);
			step(OperationPanel.fileIndex, true);
			step(OperationPanel.keyIndex, false);
			finished(result);
		} catch (Exception e) {
			finished(messageOf(e));
		}
	}

	/**
	 * Timestamps the input at the timestamp server of the settings: a signature file gets the token of its
	 * signature value, any other file the token of its content (see {@link #timeStampPath(String)}).
	 */
	private void timeStamp() {
		step(OperationPanel.headerIndex, false);
		step(OperationPanel.headerIndex, true);
		step(OperationPanel.signIndex, false);
		try {
			Settings settings = Settings.getInstance();
			if (settings == null) {
				throw new IOException("The settings file can't be read");
			}
			TimeStampClient client = new TimeStampClient(settings.getSigning().getTimeStampUrl());
			File input = new File(dialog.inputPath);
			File output = new File(timeStampPath(dialog.inputPath));
			TimeStampWrapper timeStamp;
			if (SignatureEngine.isSignatureFile(input)) {
				timeStamp = SignatureEngine.addTimeStamp(input, output, client);
			} else {
				TimeStampToken token = client.getTimeStamp(Files.readAllBytes(input.toPath()));
				Files.write(output.toPath(), token.getEncoded());
				timeStamp = new TimeStampWrapper(token.getTimeStampInfo().getGenTime());
			}
			dialog.resultPath = output.getPath();
			dialog.resultInfo = TimeFormat.format(timeStamp.getTimeStampTime());
			step(OperationPanel.signIndex, true);
			step(OperationPanel.checkIndex, false);
			step(OperationPanel.checkIndex, true);
			step(OperationPanel.keyIndex, false);
			finished(dialog.resultPath + ", " + dialog.resultInfo);
		} catch (Exception e) {
			failed(messageOf(e));
		}
	}

	/**
	 * @return the file timestamping writes: a signature file gets its timestamp in itself, any other file gets the
	 *         token (DER) beside it as FILE.tsr
	 */
	private static String timeStampPath(String in) {
		return SignatureEngine.isSignatureFile(new File(in)) ? in : in + ".tsr";
	}

	/**
	 * @return true when the signature file holds an RFC 3161 token in a ds:Object
	 */
	private static boolean hasTimeStamp(String in) {
		try {
			return SignatureDocumentReader.read(new File(in)).getTimeStamps().length > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the file the signature signs, or null when it signs none
	 */
	private static URI signedDocument(SignatureWrapper signature) {
		for (ReferenceWrapper reference : signature.getReferenceWrappers()) {
			if (!reference.isDataInside()) {
				return signature.getSignatureFile().resolve(reference.getDataKey());
			}
		}
		return null;
	}

	/**
	 * Shows the verified signature in the wizard's content panel: the tree of its file and signatures with the
	 * details of the chosen one, its text, and the document it signs in the preview.
	 */
	private void showSignature(SignatureWrapper signature, String text) {
		SignaturePanel panel = new SignaturePanel(dialog);
		panel.setContentView(preview());
		panel.showText(text);
		URI signed = signedDocument(signature);
		if (signed != null) {
			preview.setCaption(new File(signed).getName());
			panel.showContent(new TransportDocument(signed), 1, dialog);
		}
		dialog.setContentPanel(panel);
		panel.showSignature(signature);
	}

	/**
	 * Shows the document at uri in the wizard's content panel: the preview's loader picks its viewer.
	 */
	private void showPreview(URI uri) {
		preview().setCaption(new File(uri).getName());
		dialog.setContentPanel(preview);
		preview.showContent(new TransportDocument(uri), 1);
	}

	/**
	 * @return the document's preview, made on first use; its messages go to the wizard's info box
	 */
	private StatusPanel preview() {
		if (preview == null) {
			preview = new StatusPanel(true, true, dialog);
			preview.setListener(new MessageListener() {
				@Override
				public void messageShown(final String message) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							dialog.showMessage(message, SwingConstants.CENTER);
						}
					});
				}
			});
		}
		return preview;
	}

	private static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	/**
	 * Posts the step task that shows step index as current (done false) or as done.
	 */
	private void step(int index, boolean done) {
		if (mode == SigningMode.SIGNING) {
			EventQueue.invokeLater(done ? new ResetPanelTask(dialog, index) : new SignatureInfoUpdater(dialog, index));
		} else {
			EventQueue.invokeLater(done ? new ClearSelectionTask(dialog, index) : new SignatureDetailsTask(dialog, index));
		}
	}

	/**
	 * The PIN was refused: the wizard asks for it again and goes on when it is given.
	 */
	private void refused() {
		running = false;
		dialog.setErrorVisible(true);
		dialog.setCompletionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				start();
			}
		});
		dialog.updateControls();
	}

	/**
	 * The operation failed before it wrote anything: the wizard shows why on its first page and can start again.
	 */
	private void failed(final String message) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				running = false;
				dialog.updateControls();
				dialog.resetToFirstTab();
				dialog.setSubmitEnabled(true);
				dialog.showMessage(message, SwingConstants.CENTER);
			}
		});
	}

	/**
	 * Ends the operation and shows its result: null when it was cancelled.
	 */
	private void finished(final String result) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				running = false;
				dialog.updateControls();
				if (result == null) {
					dialog.resetToFirstTab();
					dialog.setSubmitEnabled(true);
					return;
				}
				dialog.setStatusText(result);
				dialog.showResultTab();
			}
		});
	}
}
