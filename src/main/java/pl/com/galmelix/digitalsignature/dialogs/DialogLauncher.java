package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Shows a {@link CertificateInfoDialog} without a certificate; posted by {@link CertificateInfoDialog#main(String[])}.
 * Closing the dialog ends the program.
 */
class DialogLauncher implements Runnable {

	public void run() {
		CertificateInfoDialog dialog = new CertificateInfoDialog(new JFrame(), true, null, false);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		dialog.setVisible(true);
		System.exit(0);
	}
}
