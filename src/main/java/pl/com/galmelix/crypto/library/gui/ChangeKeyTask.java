package pl.com.galmelix.crypto.library.gui;

/**
 * Runs a {@link ReleaseKeyTask} on the event thread, then lets the user choose the key again.
 */
class ChangeKeyTask implements Runnable {

	private final SigningDialog dialog;
	private final ReleaseKeyTask task;

	ChangeKeyTask(SigningDialog dialog, ReleaseKeyTask task) {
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
