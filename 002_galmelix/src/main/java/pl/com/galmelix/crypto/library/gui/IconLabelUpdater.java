/*
 * Resets one row of a SignaturePanel when run: it puts an icon on the row, returns the row label
 * to a plain font, re-lays out and repaints the row container, and clears the panel status. The
 * icon path comes from a string built once in the static initializer. The index chooses the row
 * from panel.rows.getRows(), so it must lie within that array.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.resources.Resources;

class IconLabelUpdater implements Runnable {

    final int index;
    final SignaturePanel panel;

    IconLabelUpdater(SignaturePanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void run() {
        // The icon is loaded through Resources.load using the path built in the static
        // initializer.
        panel.rows.getRows()[index].getIconLabel().setIcon(new ImageIcon(Resources.load(iconPath)));
        JLabel label = panel.rows.getRows()[index].getLabel();
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setText(label.getText());
        // Revalidating after the font change lets the layout account for the label's new
        // plain-font size.
        label.revalidate();
        panel.rows.repaint();
        // The empty status clears the text that SignatureLabelUpdater writes when it highlights a
        // row.
        panel.setStatus("");
    }

    private static final String iconPath;

    // Decodes the packed string
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 68;
                    break;
            }
            // Each character is XORed with 11 ^ mask, where mask cycles through seven values by
            // position n % 7. The do-while body runs before its test, so the input needs at least
            // one character.
            chars[n] = (char) (chars[n] ^ (11 ^ mask));
            n++;
        } while (n < chars.length);
        iconPath = new String(chars).intern();
    }
}
