package pl.com.galmelix.crypto.library.gui;

/**
 * Opens the {@link InfoFrame} window; posted by {@link InfoFrame#main(String[])}.
 */
class InfoFrameLauncher implements Runnable {

	public void run() {
		new InfoFrame().setVisible(true);
	}
}
