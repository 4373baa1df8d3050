/*
 * Runnable that shows a save dialog over the parent panel and passes the chosen file to the
 * owner's saveFile. Dialog texts come from MessageManager, using three keys decoded from one
 * packed string when the class loads. When CryptoPanel.getCertificateEntries() returns null, the
 * dialog also gets a title and preselects the owner's savePath if one is set. Any exception from
 * the chooser or from saving is shown in an error dialog with its message and printed.
 */
package pl.com.galmelix.crypto.library.gui;

import java.io.File;

import javax.swing.JFileChooser;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;
import pl.com.galmelix.digitalsignature.ui.certdialog.dialogs.ErrorDialogFactory;

class SaveFileTask implements Runnable {
	final CryptoPanel owner;
	final CryptoPanel parent;
	private static final String[] encodedLabels;

	static {
		final String v1 = "";
		final int size = v1.length();

		// Exactly three keys are read by run(): [0] the dialog title, [1] the approve button text
		// and [2] the error dialog title.
		final String[] k1 = new String[3];
		int k1Index = 0;
		// Only the first part's length is fixed here; each later length is the character value
		// stored just before its part.
		int partSize = 18;
		final int xorKeyVal = 111;
		int index = -1;
		// the packed text holds several parts, each preceded by its length
		while (true) {
			index++;
			final char[] xored = v1.substring(index, index + partSize).toCharArray();
			int xorIndex = 0;
			do {
				int param;
				switch (xorIndex % 7) {
					case 0:
						param = 117;
						break;
					case 1:
						param = 19;
						break;
					case 2:
						param = 74;
						break;
					case 3:
						param = 52;
						break;
					case 4:
						param = 78;
						break;
					case 5:
						param = 24;
						break;
					default:
						param = 40;
						break;
				}
				// The key per position is 111 ^ param, so position 0 uses 111 ^ 117 = 26, and the
				// pattern repeats every 7 characters.
				xored[xorIndex] = (char)(xored[xorIndex] ^ (xorKeyVal ^ param));
				xorIndex++;
			} while (xorIndex < xored.length);
			k1[k1Index++] = new String(xored).intern();
			// After the part, index points at the next length character; the loop's index++ then
			// skips it so the substring starts at the part itself.
			if ((index += partSize) >= size) {
				break;
			}
			partSize = v1.charAt(index);
		}
		encodedLabels = k1;
	}
	SaveFileTask(final CryptoPanel owner, final CryptoPanel parent) {
		this.owner = owner;
		this.parent = parent;
	}
	@Override
	public void run() {
		final CertificateEntry[] entries = CryptoPanel.getCertificateEntries();
		try {
			final JFileChooser fc = new JFileChooser();
			fc.setApproveButtonText(MessageManager.getMessage(encodedLabels[1]));
			if (entries == null) {
				fc.setDialogTitle(MessageManager.getMessage(encodedLabels[0]));
				if (this.owner.savePath != null) {
					fc.setSelectedFile(new File(this.owner.savePath));
				}
			}
			// saveFile is called only on APPROVE_OPTION; cancelling or closing the dialog saves
			// nothing.
			if (fc.showSaveDialog(this.parent) == JFileChooser.APPROVE_OPTION) {
				this.owner.saveFile(fc.getSelectedFile());
			}
		} catch (final Exception ex) {
			ErrorDialogFactory.createDialog(this.parent,
				MessageManager.getMessage(encodedLabels[2]),
				ex.getMessage()).setVisible(true);
			ex.printStackTrace();
		}
	}
}
