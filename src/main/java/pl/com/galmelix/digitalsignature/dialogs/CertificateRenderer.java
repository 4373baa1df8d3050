/*
 * Renders a certificate list entry as a label, with colours and text chosen by the selection
 * dialog's design-mode flag. In design mode it follows the list's selection colours and builds
 * text from the certificate's subject and origin, or from its slot name when the certificate is
 * locked. Outside design mode it sets only the foreground and leaves the text null. Two prefix
 * fragments come from the static block.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.util.StringUtil;

public class CertificateRenderer
  extends JLabel
  implements ListCellRenderer {
  private static final long serialVersionUID = 245589486275886453L;
  
  public CertificateRenderer() {
    // A JLabel is transparent by default, so opacity is needed for the backgrounds set below to be
    // painted.
    setOpaque(true);
  }
  
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    boolean designMode = CertificateSelectionDialog.isDesignMode();
    if (designMode) {
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
    }
    else {
      setForeground(list.getForeground());
    }
    
    KeyCertInfo cert = (KeyCertInfo)value;
    if (designMode) {
      if (cert == null) {
        setText(null);
        return this;
      }
      if (cert.isLocked()) {
        setText(CertificateDisplay.getLabel() + strings[0] + cert.getSlotName() + "");
        return this;
      }
    }
    
    String subject = cert.getBasicSubject();
    // In design mode the origin stays a single space when the certificate reports none.
    String origin = " ";
    if (designMode) {
      if (cert.getCertOrigin() != null) {
        origin = strings[1] + cert.getCertOrigin() + "";
      }
    }
    else {
      origin = cert.getCertOrigin();
    }
    
    // The extended subject replaces an empty basic subject only in design mode.
    if (designMode && StringUtil.isEmpty(subject)) {
      subject = cert.getExtendedSubject();
    }
    setText(subject + origin);
    if (!designMode) {
      setText(null);
    }
    
    return this;
  }
  
  private static final String[] strings;
  // Decodes the packed string constants chunk by chunk
  static
  {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\002';
    int offset = -1;
    // The first chunk is two characters long. Each later chunk is preceded by one character giving
    // its length, and offset++ steps over that character.
    while (packedLength > 0) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      boolean first = chars.length <= 1;
      while (first || position < chars.length) {
        first = false;
        int mask;
        switch (position % 7) {
          case 0:
            mask = 73;
            break;
          case 1:
            mask = 35;
            break;
          case 2:
            mask = 55;
            break;
          case 3:
            mask = 44;
            break;
          case 4:
            mask = 41;
            break;
          case 5:
            mask = 109;
            break;
          default:
            mask = 40;
            break;
        }
        // Each character is XORed with 77 combined with a mask that cycles every seven positions;
        // for position 8, 8 % 7 is 1, the mask is 35, and 77 ^ 35 gives a key of 110.
        chars[position] = (char)(chars[position] ^ (77 ^ mask));
        position++;
      }
      
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
