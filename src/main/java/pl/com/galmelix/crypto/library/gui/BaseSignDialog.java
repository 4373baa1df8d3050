package pl.com.galmelix.crypto.library.gui;

import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import pl.com.galmelix.crypto.common.utils.SignParameters;
import pl.com.galmelix.crypto.library.gui.preview.ActionHandler;
import pl.com.galmelix.crypto.library.gui.preview.DocumentPreview;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.transport.Resource;
import pl.com.galmelix.xml.policy.SigningPolicy;

/**
 * The signing wizard's window as its {@link SigningController} drives it: the state of the operation, its step
 * list and the callbacks the wizard form implements.
 */
public abstract class BaseSignDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** drives the dialog; set by the controller itself */
	SigningController controller;
	/** the chosen key; null until one is chosen */
	KeyCertInfo subject;
	/** where the keys are chosen from (the selection dialog's certificate source) */
	Object certificateChecker;
	/** true when the operation needs a key */
	boolean ready;
	/** the verified signature; null when there is none */
	SignatureWrapper signature;
	/** the file the operation wrote, and the signer it was written with */
	String resultPath;
	String resultInfo;
	/** the operation's input file and the signature file it writes */
	String inputPath;
	String outputPath;
	/** the file the save dialog offers */
	String filePath;
	/** the steps of the operation */
	OperationPanel operationPanel;
	/** the completed and the pending steps of a run of several documents; one document here, so none */
	int completedSteps;
	int pendingSteps;
	/** the view that takes part in the key step, if any */
	ActionHandler actionHandler;
	/** the preview that is told the chosen key; null while the document's viewer can't sign */
	DocumentPreview preview;

	/** the document the preview loaded: its name, the document, or its bytes when it was given as bytes */
	String documentSource;
	Resource document;
	byte[] documentData;
	/** how the preview shows the document: 1 in the viewer of its format, 2 as raw bytes */
	int viewState;
	/** false when no viewer of the document's format is registered */
	boolean previewAvailable;
	/** the parameters a signing viewer signs with */
	private final SignParameters signatureSettings = new SignParameters();

	/** shows the current step */
	private final JPanel selectionPanel = new JPanel(new GridLayout(1, 1));

	protected BaseSignDialog() {
		addComponentListener(new DialogResizeListener(this));
	}

	/**
	 * @return the step at index in the current step list, or -1 when there is no such step
	 */
	int resolveIndex(int index) {
		if (operationPanel == null || index < 0 || index >= operationPanel.getButtons().length) {
			return -1;
		}
		return index;
	}

	void onComponentResized(ComponentEvent evt) {
	}

	/**
	 * Saves a copy of the file the operation wrote.
	 */
	void saveFile(File file) throws IOException {
		if (resultPath == null) {
			throw new FileNotFoundException();
		}
		Files.copy(Paths.get(resultPath), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * @return null: the step tasks read no other status
	 */
	static String getStatus() {
		return null;
	}

	/**
	 * @return null: the save dialog keeps its own title and file
	 */
	static String getControlFlag() {
		return null;
	}

	static JPanel getSelectionPanel(BaseSignDialog dialog) {
		return dialog.selectionPanel;
	}

	public abstract void setDetailText(String text);

	public abstract void setSubmitEnabled(boolean enabled);

	public abstract void setCloseEnabled(boolean enabled);

	public abstract void setCertEnabled(boolean enabled);

	public abstract void setDetailsEnabled(boolean enabled);

	public abstract void setStatusText(String text);

	public abstract void showMessage(String message, int alignment);

	public abstract void setSaveText(String text);

	public abstract void setSubmitText(String text);

	public abstract boolean isOptionChecked();

	public abstract boolean isDetached();

	public abstract void setContentPanel(JPanel panel);

	public abstract void refreshContent();

	public abstract void updateControls();

	public abstract void showResultTab();

	public abstract void resetToFirstTab();

	public abstract void showProgressTab();

	public abstract void onTreePathSelected(TreePath path, Object item);

	public abstract void onNodesSelected(TreeNode[] nodes);

	public abstract void onRefresh();

	public abstract int getSelectedMode();

	public abstract void setSelectedMode(int mode);

	public abstract void setSignEnabled(boolean enabled);

	public abstract void clearAll();

	public abstract void onSubjectChanged(String newValue);

	public abstract void onStarted();

	public abstract void onFinished();

	public abstract void onCancelled();

	public abstract void startVerification(boolean passed, boolean doubleSign, String status, boolean enabled,
	        boolean timeStamped, String inputFile);

	public abstract void startSigning(boolean inputEncrypted, boolean timestamped, String status, String inputFile);

	public abstract void startTimestamping(boolean doubleSign, String status, String inputFile);

	public abstract void onSelectionChanged(int index);

	public abstract void updateDetails(int index);

	public abstract void setSignature(SignatureWrapper signature);

	public abstract void onStatusChanged(boolean ready);

	public abstract void onMessage(String message, List<String> arguments, String title);

	public abstract void onWarning(String message, List<String> arguments, String title);

	public abstract void onEnabledChanged(boolean enabled);

	public void setSource(String source) {
		documentSource = source;
	}

	public void setDocument(Resource document) {
		this.document = document;
		documentData = null;
	}

	public void setDocumentData(byte[] data) {
		document = null;
		documentData = data;
	}

	public void setViewState(int state) {
		viewState = state;
	}

	public void setPreviewAvailable(boolean available) {
		previewAvailable = available;
	}

	public void setPreview(DocumentPreview preview) {
		this.preview = preview;
	}

	/**
	 * @return null: no policy, every document may be signed
	 */
	public SigningPolicy getSigningPolicy() {
		return null;
	}

	public abstract DialogMode getMode();

	/**
	 * @param handler the view that is told when the signing starts and stops
	 */
	public void addActionHandler(ActionHandler handler) {
		actionHandler = handler;
	}

	public SignParameters getSignatureSettings() {
		return signatureSettings;
	}

	/**
	 * @return the chosen key, null until one is chosen
	 */
	public KeyCertInfo getKeyCertInfo() {
		return subject;
	}

	/**
	 * Enables or disables the controls that would load the document again while its preview loads.
	 */
	public abstract void setControlsEnabled(boolean enabled);

	/**
	 * Starts the operation as the wizard's submit button does (a signing view's own sign button).
	 */
	public abstract void requestSigning();
}
