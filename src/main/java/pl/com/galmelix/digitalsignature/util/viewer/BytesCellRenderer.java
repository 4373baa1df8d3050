/*
 * Renders byte-array cells of a JTable with one reusable JLabel. Column 0 shows the bytes as
 * characters, padded with spaces to at least 32 characters. Every other column shows the bytes as
 * hex, separated by spaces.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import pl.com.galmelix.util.ByteArrayUtil;

class BytesCellRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	final DefaultFileHandler viewer;
	
	public BytesCellRenderer(DefaultFileHandler viewer) {
		super();
		this.viewer = viewer;
		setFont(new Font(fontName, Font.PLAIN, 12));
		setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		
		byte[] bytes = (byte[]) value;
		if (bytes != null) {
			if (column == 0) {
				setText(toPrintableText(bytes));
			} else {
				setText(ByteArrayUtil.toHexString(bytes, " "));
			}
		} else {
			setText(null);
		}
		return this;
	}
	
	private String toPrintableText(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<bytes.length; i++) {
			int b = bytes[i];
			// Java bytes are signed, so this shifts them into 0..255; for example, -1 becomes 255
			// and then counts as printable.
			if (b < 0) b += 256;
			if (b == 127 || b<32) {
				sb.append("");
			} else {
				// Decodes one byte at a time with the platform default charset, so a multi-byte
				// character is split apart.
				sb.append(new String(bytes, i, 1));
			}
		}
		
		// dopełnienie spacjami do co najmniej 32 znaków
		while (sb.length() < 32) {
			sb.append(' ');
		}
		
		return sb.toString();
	}
	
	private static final String fontName = 
		"";
}
