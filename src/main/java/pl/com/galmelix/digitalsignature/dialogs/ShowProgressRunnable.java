package pl.com.galmelix.digitalsignature.dialogs;

/**
 * Shows the progress box for each attempt of the {@link LibraryLoaderThread} to load the keys (a retry prompt
 * hides it).
 */
class ShowProgressRunnable implements Runnable {

	final LibraryLoaderThread thread;

	ShowProgressRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog.getProgress(thread.owner).setVisible(true);
	}
}
