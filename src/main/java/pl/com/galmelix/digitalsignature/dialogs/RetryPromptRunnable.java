package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.UIManager;

/**
 * Asks whether to try again when the {@link LibraryLoaderThread} found no keys; the answer is the dialog's prompt.
 */
class RetryPromptRunnable implements Runnable {

	final LibraryLoaderThread thread;

	RetryPromptRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog owner = thread.owner;
		CertificateSelectionDialog.getProgress(owner).setVisible(false);
		MessageDialog prompt = new MessageDialog(owner, true, owner.getTitle(), "",
				UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText"), false);
		CertificateSelectionDialog.setPrompt(owner, prompt);
		prompt.setVisible(true);
	}
}
