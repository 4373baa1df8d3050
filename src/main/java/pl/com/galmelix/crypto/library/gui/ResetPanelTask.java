/*
 * Reverts one operation panel's button in a BaseSignDialog to its unselected look: it sets the
 * button's icon from a static path, gives the title label a plain font, repaints the operation
 * panel and clears the dialog's detail text. It may then stop the dialog's action handler. With a
 * null status this happens only for the key panel, and only when a handler exists. With a status
 * set, it goes straight to the stop call. The icon path is built once in the static initializer,
 * before any instance runs.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.preview.ActionHandler;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.gui.resources.ResourceLoader;

class ResetPanelTask implements Runnable {

    /*
     Restores the icon and the plain label font of an operation panel
     and clears the info text.
     */
    final int panelIndex;
    final BaseSignDialog parent;

    /**
     * panelIndex indexes the operation panel's getButtons() array, so it must lie within that
     * array's bounds or run fails with an ArrayIndexOutOfBoundsException.
     */
    ResetPanelTask(BaseSignDialog dialog, int index) {
        parent = dialog;
        panelIndex = index;
    }

    @Override
    public void run() {
        // Status is read once here, so both later null checks see the same value.
        String status = BaseSignDialog.getStatus();
        //restore the panel's icon
        parent.operationPanel.getButtons()[panelIndex].getIconLabel().setIcon(new ImageIcon(ResourceLoader.loadImage(iconPath)));

        //format text
        JLabel titleLabel = parent.operationPanel.getButtons()[panelIndex].getTextLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN));
        titleLabel.setText(titleLabel.getText());
        // Revalidation makes the layout recompute the label size for the plain font.
        titleLabel.revalidate();
        //reset info string
        parent.operationPanel.repaint();
        parent.setDetailText("");
        // With no status, every panel except the key panel stops here, after the visual reset.
        if (status == null) {
            if (panelIndex != OperationPanel.keyIndex) {
                return;
            }
        }
        ActionHandler handler = parent.actionHandler;
        if (status == null) {
            if (handler == null) {
                return;
            }
            handler = parent.actionHandler;
        }

        //special handling for choose key module
        handler.stop();
    }

    /*
     icon path
     */
    private static final String iconPath;

    static {
        // Each character is XORed with 124 combined with an offset chosen by its index modulo 7,
        // so the offsets repeat every seven characters; for example index 8 gives 8 % 7 = 1 and
        // uses 53. Cases 5 and default share the same offset.
        char[] decrypted = "".toCharArray();
        int index1 = 0;
        if (decrypted.length > 0) do {
            int offset;
            switch (index1 % 7) {
                case 0:
                    offset = 121;
                    break;
                case 1:
                    offset = 53;
                    break;
                case 2:
                    offset = 33;
                    break;
                case 3:
                    offset = 90;
                    break;
                case 4:
                    offset = 28;
                    break;
                case 5:
                    offset = 68;
                    break;
                default:
                    offset = 68;
                    break;
            }
            decrypted[index1] = (char) (decrypted[index1] ^ (124 ^ offset));
            index1++;
        } while (index1 < decrypted.length);
        // Interning makes the decoded path share the pooled String instance.
        iconPath = new String(decrypted).intern();
    }

}
