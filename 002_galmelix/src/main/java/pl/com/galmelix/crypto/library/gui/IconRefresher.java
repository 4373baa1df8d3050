/*
 * Builds a task that marks one wizard page as no longer current: it sets that page's icon from a
 * path fixed once at class load, returns the page label to plain weight, repaints the pages and
 * clears the owner's message. It may then release the owner's certificate handler, depending on
 * the GUI mode and which page the index names.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.operations.OperationsPanel;
import pl.com.galmelix.crypto.library.gui.resources.IconLoader;

class IconRefresher implements Runnable {
    /** Path of the icon to show. */
    private static final String iconPath;

    // Decodes the icon path.
    static {
        // The path is built by XOR-ing each character with the seed combined with one of seven
        // keys, picked by the character's position modulo 7, so characters seven apart share a
        // key.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int seed = 27;
        boolean checkEnd = charCount > 1;
        String decoded;
        while (true) {
            if (!checkEnd) {
                int index = pos;
                while (true) {
                    char c = chars[index];
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 15;
                            break;
                        case 1:
                            key = 98;
                            break;
                        case 2:
                            key = 49;
                            break;
                        case 3:
                            key = 100;
                            break;
                        case 4:
                            key = 82;
                            break;
                        case 5:
                            key = 120;
                            break;
                        default:
                            key = 71;
                            break;
                    }
                    chars[index] = (char) (c ^ (seed ^ key));
                    pos++;
                    // The seed is non-zero, so each pass of the inner loop changes exactly one
                    // character before the end check runs.
                    if (seed != 0) {
                        break;
                    }
                    index = seed;
                }
                checkEnd = true;
                continue;
            }
            if (charCount <= pos) {
                decoded = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
        iconPath = decoded;
    }

    /**
     * @param owner
     * 		the owning wizard panel.
     * @param index
     * 		the index of the icon to refresh.
     */
    IconRefresher(final WizardPanel owner, final int index) {
        super();
        this.owner = owner;
        this.index = index;
    }

    /** The owning wizard panel. */
    final WizardPanel owner;

    /** Index of the icon to refresh. */
    final int index;

    /**
     * Refreshes the icon and label defined by the <code>index</code> field.
     */
    @Override
    public void run() {
        String mode = GuiContext.getMode();
        this.owner.pages.getPages()[index].getIconLabel().setIcon(new ImageIcon(IconLoader.getIcon(iconPath)));
        final JLabel label = this.owner.pages.getPages()[index].getLabel();
        // Undoes the bold font that ComponentRefresher gives the label of the page it shows.
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setText(label.getText());
        label.revalidate();
        this.owner.pages.repaint();
        // Passing an empty string clears any summary the owner is currently showing.
        owner.showMessage("");
        // The handler is released only when it exists and either a mode is set or the index is
        // optionsIndex; with no mode and any other index, the method returns here and the handler
        // is kept.
        if (this.owner.certificateHandler == null || (mode == null && index != OperationsPanel.optionsIndex)) {
            return;
        }
        this.owner.certificateHandler.release();
    }
}
