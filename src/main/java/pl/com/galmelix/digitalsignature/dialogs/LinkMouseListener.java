/*
 * Opens a fixed web address in the system browser whenever the listened-to component is clicked.
 * The address string is built once in the static initializer. Browsing and URI errors are printed
 * and otherwise ignored.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class LinkMouseListener
  extends MouseAdapter
{
  final HardwareProviderDialog dialog;
  private static final String url;
  
  LinkMouseListener(HardwareProviderDialog provider)
  {
    dialog = provider;
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    try {
      Desktop.getDesktop().browse(new URI(url));
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (URISyntaxException ex) {
      ex.printStackTrace();
    }
  }
  
  // Decodes the packed link address
  static
  {
    char[] chars = "".toCharArray();
    int position = 0;
    boolean first = chars.length <= 1;
    // The length check keeps the first forced pass from indexing into an empty array.
    while (chars.length > 0 && (first || position < chars.length)) {
      first = false;
      int mask;
      switch (position % 7) {
        case 0:
          mask = 72;
          break;
        case 1:
          mask = 98;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 71;
          break;
        case 4:
          mask = 55;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 113;
          break;
      }
      // The key is 62 XOR a mask that cycles every seven positions; at position 0 the mask is 72,
      // so the key is 62 ^ 72 = 118.
      chars[position] = (char)(chars[position] ^ (62 ^ mask));
      position++;
    }
    url = new String(chars).intern();
  }
}
