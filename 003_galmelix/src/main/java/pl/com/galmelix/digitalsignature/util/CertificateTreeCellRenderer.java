package pl.com.galmelix.digitalsignature.util;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

/**
 * <code>TreeCellRenderer</code> used in presentation of tree using
 * <code>DefaultTreeModel</code> that contains certificate 
 * information as tree nodes.
 *
 */
public class CertificateTreeCellRenderer extends
		DefaultTreeCellRenderer {

	private static final long serialVersionUID = 2856250994249451999L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		super.getTreeCellRendererComponent(tree, value, selected, expanded,
				leaf, row, hasFocus);
		CertificateEntry ses[] = CertificateHtml.getSessions();
		StringBuffer buf = new StringBuffer();

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object object = node.getUserObject();

		if (ses != null) {
			if (!(object instanceof CertificateInfoWrapper))
				throw new IllegalArgumentException();

			object = node.getUserObject();
		}

		CertificateInfoWrapper wrapper = (CertificateInfoWrapper) object;
		buf.append(textParts[2]);
		buf.append(textParts[1]);
		buf.append(wrapper.getBasicSubject());
		buf.append(textParts[0]);
		buf.append(textParts[3]);

		setText(buf.toString());

		setIcon(CertificateHtml.getCertificateIcon(wrapper
				.getCertType(), 16));

		if (ses == null)
			throw new IllegalArgumentException();

		setDisabledIcon(getIcon());

		return this;
	}

    private static final String[] textParts;

    static {
        String[] strings = new String[4];
        int iParts = 0;
        // two encoded segments, each made of length-prefixed chunks
        String encoded = "";
        char chunkLength = '\u0004';
        int key = 4;
        boolean lastSegment = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 8;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[iParts++] = new String(chars).intern();
            if ((pos += chunkLength) < encoded.length()) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastSegment)
                break;
            encoded = "";
            chunkLength = '\u0006';
            key = 69;
            lastSegment = true;
            pos = -1;
        }
        textParts = strings;
    }
}
