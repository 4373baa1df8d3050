/*
 * Resets one operation button of the owning dialog to plain styling when run, undoing the bold
 * font that SignatureDetailsTask applies. It then repaints the panel and clears the dialog's
 * detail text. The icon path it loads is built once in the static initializer, and index must fall
 * within the panel's button array.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.resources.ResourceLoader;

class ClearSelectionTask implements Runnable {

	final BaseSignDialog owner;
	final int index;
	
	ClearSelectionTask(BaseSignDialog owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		owner.operationPanel.getButtons()[index].getIconLabel()
		        .setIcon(new ImageIcon(ResourceLoader.loadImage(iconPath)));

		JLabel label = owner.operationPanel.getButtons()[index].getTextLabel();
		Font font = label.getFont();
		label.setFont(font.deriveFont(Font.PLAIN));
		label.setText(label.getText());
		label.revalidate();
		owner.operationPanel.repaint();
		owner.setDetailText("");
	}
	
	private final static String iconPath;

	// Decodes the XOR-encoded icon path.
	static {
		char[] chars = "".toCharArray();
		int key = 29;
		int charIndex = 0;
		// The guard stops the do-while from touching index 0 of an empty array.
		if (chars.length > 0) do {
			int mask;
			// Masks repeat every seven characters, so character 8 uses case 1 (8 % 7), as
			// character 1 does.
			switch (charIndex % 7) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 38;
				break;
			default:
				mask = 75;
				break;
			}
			chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
			charIndex++;
		} while (charIndex < chars.length);
		iconPath = new String(chars).intern();
	}
}
