package pl.com.galmelix.crypto.library.gui;

/**
 * Runs a {@link SigningTask} on the event thread, then lets the user choose the key again.
 */
class CompleteActionListener implements Runnable {

	private final SigningDialog dialog;
	private final SigningTask task;

	CompleteActionListener(SigningDialog dialog, SigningTask task) {
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
		if (dialog.ready && dialog.subject == null) {
			SigningDialog.fireSelectKeyAction(dialog, null);
		}
	}
}
