package pl.com.galmelix.digitalsignature.util;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.gui.resources.ImageResources;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

/**
 * <code>TreeCellRenderer</code> used in presentation of tree using
 * <code>DefaultTreeModel</code> that contains signature 
 * information as tree nodes.
 * 
 *
 */
public class SignatureTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -4985344769638620889L;
	private Icon nodeIcon;
    private Icon certificateIcon;
    
    private static final String[] labelTexts;

    public SignatureTreeCellRenderer() {
        super();

    	nodeIcon = new ImageIcon(ImageResources.load(labelTexts[0]));
        certificateIcon = new ImageIcon(ImageResources.load(labelTexts[1]));
  
    }

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		CertificateEntry ses[] = CertificateHtml.getSessions();

		JLabel label = null;
		if (ses != null) {

			if (node.getUserObject() instanceof File) {

				File file = (File) node.getUserObject();
				label = new JLabel(file.getName(), nodeIcon,
						JLabel.LEFT);

			} else if (node.getUserObject() instanceof SignatureWrapper) {

				SignatureWrapper sw = (SignatureWrapper) node
						.getUserObject();
				label = new JLabel(sw.getCertificateSubject(),
						certificateIcon, JLabel.LEFT);

			}
			else if (node.getUserObject() instanceof String) {
				String desc = (String) node.getUserObject();
				label = new JLabel(desc, nodeIcon, JLabel.LEFT);
			}
		}

		if (label == null) {

			String desc = (String) node.getUserObject();
			label = new JLabel(desc, JLabel.LEFT);

		}

		if (ses != null)
			label.setOpaque(true);

		if (ses != null && selected) {
			Color fColor = null;

			if (ses != null)
				fColor = fColor == null ? getTextSelectionColor()
						: fColor;

			label.setForeground(fColor);
			label.setBackground(getBackgroundSelectionColor());
		} else {
			Color fColor = null;

			if (ses != null)
				fColor = fColor == null ? getTextNonSelectionColor()
						: fColor;

			label.setForeground(fColor);
			label.setBackground(getBackgroundNonSelectionColor());
		}

		return label;
	}
    
    static {
        String[] strings = new String[2];
        int iParts = 0;
        // length-prefixed encoded chunks
        String encoded = "";
        char chunkLength = '\u000f';
        int key = 40;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[iParts++] = new String(chars).intern();
            if ((pos += chunkLength) >= encoded.length())
                break;
            chunkLength = encoded.charAt(pos);
        }
        labelTexts = strings;
    }
}
