package pl.com.galmelix.digitalsignature.dialogs;

/**
 * Closes the progress box once the {@link LibraryLoaderThread} is done, then refreshes the lists and enables the
 * reload button on the event thread.
 */
class FinishRunnable implements Runnable {

	final LibraryLoaderThread thread;

	FinishRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog.getProgress(thread.owner).dispose();
		CertificateSelectionDialog.refreshCombos(thread.owner, null);
		CertificateSelectionDialog.getReloadButton(thread.owner).setEnabled(true);
	}
}
