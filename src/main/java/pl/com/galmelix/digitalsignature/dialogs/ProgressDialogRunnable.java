package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Shows a {@link ProgressDialog}; posted by {@link ProgressDialog#main(String[])}. Closing the dialog ends the program.
 */
class ProgressDialogRunnable implements Runnable {

	public void run() {
		ProgressDialog dialog = new ProgressDialog(new JFrame(), true, null);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		dialog.setVisible(true);
	}
}
