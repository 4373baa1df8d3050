/*
 * Restores one item of the owner's panel to its normal look: it loads the item's icon from a fixed
 * path, returns the item's label to a plain font, lays the label out again, repaints the panel and
 * clears the owner's message. The item is fetched by index from owner.panel each time run
 * executes, so the index must still be within the items array at that moment.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.resources.IconLoader;

class IconUpdater implements Runnable {
    
    /** Creates a new instance of IconUpdater */
    IconUpdater(SignatureViewer owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    
    public void run() {
        owner.panel.getItems()[index].getIconLabel().setIcon(new ImageIcon(IconLoader.load(iconPath)));
        JLabel label = owner.panel.getItems()[index].getLabel();
        // Only the font style changes here; the explicit revalidate call that follows asks the
        // layout to size the label again for the new font.
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setText(label.getText());
        label.revalidate();
        owner.panel.repaint();
        owner.showMessage(""); //NOI18N
    }
    
    final int index;
    final SignatureViewer owner;
    private static final String iconPath;
    static {
        // Unmasks the stored string
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 6;
                break;
            case 1:
                mask = 119;
                break;
            case 2:
                mask = 44;
                break;
            case 3:
                mask = 117;
                break;
            case 4:
                mask = 75;
                break;
            case 5:
                mask = 99;
                break;
            default:
                mask = 14;
                break;
            }
            // Each char is XORed with 35 combined with a mask that repeats every seven positions;
            // for example, at i = 8, i % 7 is 1, so the factor is 35 ^ 119 = 84.
            chars[i] = (char) (chars[i] ^ (35 ^ mask));
            i++;
        } while (i < chars.length);
        iconPath = new String(chars).intern();
    }
}
