/*
 * Opens one fixed web address in the default browser whenever the component it listens to is
 * clicked. The address is built once, at class load, from an encoded constant. The dialog given to
 * the constructor is stored but not used by the click handler.
 */
package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class LinkClickListener extends MouseAdapter {
    private static final String url;
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        // XOR-encoded string
        do {
            int salt;
            switch (pos % 7) {
            case 0:
                salt = 120;
                break;
            case 1:
                salt = 118;
                break;
            case 2:
                salt = 109;
                break;
            case 3:
                salt = 44;
                break;
            case 4:
                salt = 21;
                break;
            case 5:
                salt = 18;
                break;
            default:
                salt = 31;
            }
            // Each char is XORed with 29 XOR a salt chosen by its position modulo 7, so the key
            // pattern repeats every seven chars.
            chars[pos] = (char) (chars[pos] ^ (29 ^ salt));
            pos++;
        } while (pos < chars.length);
        url = new String(chars).intern();
    }

    final HardwareProviderDialog window;

    LinkClickListener(HardwareProviderDialog window) {
        super();
        this.window = window;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // A bad address raises URISyntaxException and a failed browser launch raises
            // IOException; both are only printed, so the user sees nothing.
            java.awt.Desktop.getDesktop().browse(new URI(url));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

}
