/*
 * Runnable that, when run, marks one button row of the window's operation panel at a fixed index.
 * It sets that row's icon to an image loaded through ImageResources from a path decoded once when
 * the class loads. It resets the row's text label to a plain font, re-lays out and repaints the
 * panel, then clears the window's status text.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.images.ImageResources;

class MainWindowIconUpdater implements Runnable {
	final int index;
	final MainWindow window;
	private static final String encodedIconPath;

	static {
		final char[] xored = "".toCharArray();
		int xorIndex = 0;
		// XOR-decode the text; the first character is decoded before the length is checked
		do {
			int param;
			switch (xorIndex % 7) {
				case 0:
					param = 54;
					break;
				case 1:
					param = 65;
					break;
				case 2:
					param = 3;
					break;
				case 3:
					param = 32;
					break;
				case 4:
					param = 56;
					break;
				case 5:
					param = 45;
					break;
				default:
					param = 17;
					break;
			}
			// Each character is XORed with 55 ^ param, where param is picked by position mod 7 and
			// repeats every 7 characters; position 0, for example, uses 55 ^ 54 = 1.
			xored[xorIndex] = (char)(xored[xorIndex] ^ (55 ^ param));
			xorIndex++;
		} while (xorIndex < xored.length);
		encodedIconPath = new String(xored).intern();
	}
	MainWindowIconUpdater(final MainWindow window, final int index) {
		this.window = window;
		this.index = index;
	}
	@Override
	public void run() {
		this.window.operationPanel.getButtons()[this.index].getIconLabel().setIcon(new ImageIcon(ImageResources.getImage(encodedIconPath)));
		final JLabel label = this.window.operationPanel.getButtons()[this.index].getTextLabel();
		// deriveFont(Font.PLAIN) keeps the label's font family and size but drops any bold or
		// italic style the row had.
		label.setFont(label.getFont().deriveFont(Font.PLAIN));
		label.setText(label.getText());
		// The font change can alter the label's preferred size, so the layout is revalidated
		// before the panel repaint below.
		label.revalidate();
		this.window.operationPanel.repaint();
		this.window.showStatus("");
	}
}
