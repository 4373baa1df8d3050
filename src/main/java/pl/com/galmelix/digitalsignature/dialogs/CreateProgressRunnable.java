package pl.com.galmelix.digitalsignature.dialogs;

/**
 * Creates the progress box of the {@link CertificateSelectionDialog} that its {@link LibraryLoaderThread} shows while it
 * loads the keys.
 */
class CreateProgressRunnable implements Runnable {

	final LibraryLoaderThread thread;

	CreateProgressRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog owner = thread.owner;
		CertificateSelectionDialog.setProgress(owner, new ProgressDialog(owner, false, owner.getTitle(), null));
	}
}
