/*
 * Renders a JTree whose nodes hold files, signatures or plain strings, and builds a new JLabel for
 * each cell instead of reusing the renderer. Files are shown by name and strings as they are, both
 * with the leaf icon. Signatures show the certificate subject with the signature icon. All of this
 * needs CertificateHtml.getMode() to be nonzero; with mode 0 the user object is cast to String and
 * drawn with no icon.
 */
package pl.com.galmelix.digitalsignature.util;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.gui.resources.IconLoader;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;

/***
 * Renderer komponentu wyświetlającego ścieżki plików oraz
 * informacje o podpisach.
 */
public class MixedTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -4985344769638620889L;

	private Icon leafIcon = null;
	private Icon signatureIcon = null;

	/**
	 * Both icons are loaded once per renderer from resource names in labels, which the static
	 * block fills before any instance is created.
	 */
	public MixedTreeCellRenderer() {
		leafIcon = new ImageIcon(IconLoader.getResource(labels[0]));
		signatureIcon = new ImageIcon(IconLoader.getResource(labels[1]));
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree,
			final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row,
			final boolean hasFocus) {
		final String stringValue;
		final DefaultMutableTreeNode node;
		final int mode = CertificateHtml.getMode();
		JLabel label = null;

		node = (DefaultMutableTreeNode) value;

		// Each test repeats mode != 0, so in mode 0 every node falls through to the last branch
		// whatever its type.
		if (mode != 0 && node.getUserObject() instanceof File) {
			File file = (File) node.getUserObject();

			label = new JLabel(file.getName(), leafIcon, JLabel.LEFT);
		} else if (mode != 0
				&& node.getUserObject() instanceof SignatureWrapper) {
			SignatureWrapper info = (SignatureWrapper) node
					.getUserObject();
			stringValue = info.getCertificateSubject();

			label = new JLabel(stringValue, signatureIcon, JLabel.LEFT);
		} else if (mode != 0 && node.getUserObject() instanceof String) {
			stringValue = (String) node.getUserObject();

			label = new JLabel(stringValue, leafIcon, JLabel.LEFT);
		} else {
			// Here the user object must be a String or null. Any other type, including a File or
			// SignatureWrapper in mode 0, fails the cast.
			stringValue = (String) node.getUserObject();

			label = new JLabel(stringValue, JLabel.LEFT);
		}

		if (mode != 0) {
			// A new JLabel is transparent by default, so opacity is turned on for the background
			// colours below to be painted.
			label.setOpaque(true);
			if (selected) {
				label.setForeground(getTextSelectionColor());
				label.setBackground(getBackgroundSelectionColor());

				return label;
			}
		}

		// In mode 0 the foreground is null, so the label takes its foreground from its parent. The
		// background is still set but is not painted, because the label stays non-opaque.
		label.setForeground(mode != 0 ? getTextNonSelectionColor() : null);
		label.setBackground(getBackgroundNonSelectionColor());

		return label;
	}

	/***
	 * Obiekty do tworzenia ikon oraz statycznych napisów.
	 */
	private static final String[] labels;

	static {
		// Napisy zakodowane XOR-em; każdy fragment poprzedza znak z jego długością
		String[] labelsString = new String[2];
		int labelsIdx = 0;
		String source = "";
		int chunkLength = 15;
		int key = 110;
		// Decoding works as in CertificateTreeCellRenderer, but from one source string with one
		// key.
		int[] mask = { 59, 103, 126, 18, 119, 127, 9 };
		int pos = -1;

		while (true) {
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength)
					.toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
				i++;
			} while (i < chars.length);
			labelsString[labelsIdx++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= source.length())
				break;
			chunkLength = source.charAt(pos);
		}

		labels = labelsString;
	}
}
