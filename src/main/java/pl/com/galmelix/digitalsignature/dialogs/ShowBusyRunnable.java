package pl.com.galmelix.digitalsignature.dialogs;

/**
 * Opens the progress box of the {@link CertificateSelectionDialog} while its {@link LibraryLoaderThread} loads the
 * keys.
 */
class ShowBusyRunnable implements Runnable {

	final LibraryLoaderThread thread;

	ShowBusyRunnable(LibraryLoaderThread thread) {
		this.thread = thread;
	}

	public void run() {
		CertificateSelectionDialog owner = thread.owner;
		CertificateSelectionDialog.setProgress(owner, new ProgressDialog(owner, false, owner.getTitle(), null));
	}
}
