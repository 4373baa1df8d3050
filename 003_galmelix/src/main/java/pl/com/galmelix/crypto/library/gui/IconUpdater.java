/*
 * Runnable that resets one step of the owner frame's operation panel. It sets that step's icon
 * label to an image loaded from iconPath, returns the step's text label to a plain font, repaints
 * the panel and clears the frame's status. The index selects an entry of getButtons() and must lie
 * inside that array. iconPath is built once in the static block below.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.images.ImageResources;

/**
 * Klasa ustawiająca ikonę wybranego kroku, przywracająca zwykłą czcionkę
 * jego etykiety i czyszcząca komunikat statusu
 */
class IconUpdater implements Runnable {

	final int index;
	final VerificationFrame owner;

	IconUpdater(VerificationFrame owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
    public
	void run() {
		owner.operationPanel.getButtons()[index].getIconLabel().setIcon(new ImageIcon(ImageResources.loadImage(iconPath)));

        JLabel label = owner.operationPanel.getButtons()[index].getTextLabel();
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setText(label.getText());
        // Revalidating makes the layout measure the label again with its changed font.
        label.revalidate();
        
		owner.operationPanel.repaint();
        
		owner.setStatus("");
    }

    private static final String iconPath;

    static {
        char[] chars = "".toCharArray();
        for (int j = 0; j < chars.length; j++) {
            // Each character is XOR-ed with 125 and mask(j), so the key repeats every seven
            // characters. Applying the same XOR twice gives back the input.
            chars[j] = (char) (chars[j] ^ (125 ^ mask(j)));
        }
        iconPath = new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 52;
            case 1:
                return 64;
            case 2:
                return 14;
            case 3:
                return 21;
            case 4:
                return 77;
            case 5:
                return 110;
            default:
                return 29;
        }
    }

}
