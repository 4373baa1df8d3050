package pl.com.galmelix.crypto.library.gui;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Lets go of the chosen key so that another one is chosen. The source the key came from stays loaded in the
 * dialog, and the next choice reads it again.
 */
class ReleaseKeyTask implements Runnable {

	private final SigningDialog dialog;
	private final KeyCertInfo subject;

	ReleaseKeyTask(SigningDialog dialog, KeyCertInfo subject, Object certificateChecker) {
		this.dialog = dialog;
		this.subject = subject;
	}

	@Override
	public void run() {
		if (dialog.subject == subject) {
			dialog.subject = null;
		}
	}
}
