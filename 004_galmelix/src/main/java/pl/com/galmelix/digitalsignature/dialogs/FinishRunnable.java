package pl.com.galmelix.digitalsignature.dialogs;

/**
 * Closes the progress box once the {@link LibraryLoaderThread} is done.
 */
class FinishRunnable implements Runnable {

	final LibraryLoaderThread thread;

	FinishRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog.getProgress(thread.owner).dispose();
	}
}
