package pl.com.galmelix.crypto.library.gui;

/**
 * Shows the signing wizard with its controller and no document; posted by {@link SigningDialog#main(String[])}.
 */
class StartupRunnable implements Runnable {

	@Override
	public void run() {
		SigningDialog dialog = new SigningDialog();
		new SigningController(dialog);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
