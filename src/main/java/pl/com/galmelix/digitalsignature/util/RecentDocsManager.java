package pl.com.galmelix.digitalsignature.util;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import pl.com.galmelix.crypto.library.SignatureEngine;
import pl.com.galmelix.crypto.library.gui.SigningController;
import pl.com.galmelix.crypto.library.gui.SigningDialog;

/**
 * The program's start: opens the document given on the command line in the signing wizard in the mode of the word
 * after it (sign, timestamp, verify; without it a signature file is verified, any other file is signed) and keeps the recently opened documents in
 * ${user.home}/.security/preferences.properties.
 */
public class RecentDocsManager {

	/** how many recent documents opening a document keeps */
	private static final int RECENT_DOCUMENTS = 10;

	private final DocumentPreferences preferences;
	/** the command line's word after FILE: sign, timestamp or verify; otherwise the mode follows the file */
	private String mode;

	public RecentDocsManager() throws IOException {
		preferences = new DocumentPreferences(new File(System.getProperty("user.home"),
		        ".security" + File.separator + "preferences.properties"));
	}

	public static void main(String[] args) throws IOException {
		RecentDocsManager manager = new RecentDocsManager();
		manager.mode = args.length > 1 ? args[1] : null;
		EventQueue.invokeLater(new RecentDocumentsUpdater(manager, args));
	}

	/**
	 * Shows the signing wizard for path until the user closes it.
	 */
	public void openDocument(String path) {
		File file = new File(path).getAbsoluteFile();
		updateRecentDocuments(this, file.getPath(), RECENT_DOCUMENTS);

		SigningDialog dialog = new SigningDialog();
		SigningController controller = new SigningController(dialog);
		if ("timestamp".equals(mode)) {
			controller.runAction(file.getPath(), null, 1);
		} else if ("verify".equals(mode) || !"sign".equals(mode) && SignatureEngine.isSignatureFile(file)) {
			controller.runAction(file.getPath(), null, 2);
		} else {
			controller.runAction(file.getPath(), file.getPath() + ".xml", 0);
		}
		dialog.setVisible(true);
		dialog.dispose();
	}

	static DocumentPreferences getPreferences(RecentDocsManager manager) {
		return manager.preferences;
	}

	static void updateRecentDocuments(RecentDocsManager manager, String path, int max) {
		try {
			manager.preferences.addRecentDocument(path, max);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
