/*
 * Renders each certificate node of a JTree as a label that puts the wrapped certificate's basic
 * subject between fixed text pieces, with a 16-pixel icon chosen by certificate type. Every call
 * reads a global mode from CertificateHtml. When that mode is nonzero, the node's user object must
 * be a CertificateInfoWrapper or an IllegalArgumentException is thrown.
 */
package pl.com.galmelix.digitalsignature.util;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;

/***
 * Renderer komponentu identyfikującego certyfikat na liście certyfikatów.
 */
public class CertificateTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 2856250994249451999L;

	/**
	 * Metoda renderująca komponent.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// The superclass call sets the selection colours and enabled state on this component,
		// which is then returned as the renderer for the cell.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		final int mode = CertificateHtml.getMode();
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
		Object nodeInfo = treeNode.getUserObject();

		if (mode != 0) {
			if (nodeInfo instanceof CertificateInfoWrapper) {
				nodeInfo = treeNode.getUserObject();
			} else {
				throw new IllegalArgumentException();
			}
		}

		// The cast expects a CertificateInfoWrapper; with mode 0 nothing checks the type before
		// this point.
		CertificateInfoWrapper w = (CertificateInfoWrapper) nodeInfo;
		StringBuffer buf = new StringBuffer();

		buf.append(labels[2]);
		buf.append(labels[1]);
		buf.append(w.getBasicSubject());
		buf.append(labels[0]);
		buf.append(labels[3]);

		setText(buf.toString());

		setIcon(CertificateHtml.getCertificateIconIndexed(w.getCertType(), 16));

		if (mode == 0)
			throw new IllegalArgumentException();

		// The disabled icon is the same image, so a disabled tree shows the type icon itself
		// instead of a greyed version derived from it.
		setDisabledIcon(getIcon());

		return this;
	}

	private static final String[] labels;

	static {
		// Napisy zakodowane XOR-em; każdy fragment poprzedza znak z jego długością
		String[] labelsString = new String[4];
		int labelsIdx = 0;
		String[] encoded = { "", "" };
		int[] firstLengths = { 4, 6 };
		int[] keys = { 55, 12 };
		int[] mask = { 95, 97, 37, 3, 127, 113, 89 };

		for (int part = 0; part < encoded.length; ++part) {
			String source = encoded[part];
			int chunkLength = firstLengths[part];
			// pos starts at -1 so that the pre-increment lands on 0. With a first length of 4, the
			// first piece is characters 0 to 3. pos then moves to 4, where the next piece's length
			// character sits, and that piece starts at 5.
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = source.substring(pos, pos + chunkLength)
						.toCharArray();
				int i = 0;
				do {
					// Each character is XORed with the part's key combined with a mask entry, and
					// the mask repeats every 7 characters.
					chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
					i++;
				} while (i < chars.length);
				// Decoded pieces from both parts go into one array in sequence, so the second
				// part's pieces follow the first part's in labels.
				labelsString[labelsIdx++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= source.length())
					break;
				chunkLength = source.charAt(pos);
			}
		}
		labels = labelsString;
	}
}
