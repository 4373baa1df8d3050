package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.CertificateHtml;
import pl.com.galmelix.util.StringUtil;

public class KeyCertCellRenderer extends JLabel implements ListCellRenderer {
	private static final long serialVersionUID = 245589486275886453L;
    private static final String[] strings;
	static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0002';
        int index = -1;
        // XOR-encoded segments; the char after each segment holds the next segment's length
        while (true) {
            char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                case 0:
                    salt = 106;
                    break;
                case 1:
                    salt = 64;
                    break;
                case 2:
                    salt = 53;
                    break;
                case 3:
                    salt = 20;
                    break;
                case 4:
                    salt = 125;
                    break;
                case 5:
                    salt = 65;
                    break;
                default:
                    salt = 98;
                }
                chars[pos] = (char) (chars[pos] ^ (3 ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

	public KeyCertCellRenderer() {
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		boolean guardSet = CertificateSelectionDialog.getGuard() != 0;

		if (guardSet) {
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if (!guardSet) {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
		} else {
			setForeground(list.getForeground());
		}

		KeyCertInfo cert = (KeyCertInfo) value;
		if (guardSet) {
			if (cert == null) {
				setText(null);
				return this;
			}
		}

		
		if (guardSet) {
			if (cert.isLocked()) {
				setText(CertificateHtml.getTitle() + strings[0] + cert.getSlotName() + "");
				if (guardSet) return this;
			}
		}

		
		String subject = cert.getBasicSubject();
		String origin = " ";
		String certOrigin = cert.getCertOrigin();
		if (guardSet) {
			if (certOrigin != null) {
				origin = strings[1] + cert.getCertOrigin() + "";
			}
		} else {
			origin = certOrigin;
		}

		if (guardSet) {
			if (StringUtil.isEmpty(subject)) {
				subject = cert.getExtendedSubject();
			}
		}

		setText(subject + origin);
		if (guardSet) return this;
		setText(null);
		return this;
	}

}
