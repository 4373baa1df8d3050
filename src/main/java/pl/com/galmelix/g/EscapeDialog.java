package pl.com.galmelix.g;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public abstract class EscapeDialog extends JDialog {


    private static final long serialVersionUID = 8895502433840047884L;
	private static int[] intBuffer = null;


	private static final String strings[];

	static {
		String[] decoded = new String[2];
		decodeStrings("", '\u0006', 92, decoded, 0);
		strings = decoded;
	}

	/**
	 * Decodes a table of length-prefixed, XOR-masked strings into target,
	 * starting at index, and returns the index after the last decoded entry.
	 */
	private static int decodeStrings(String encoded, int chunkLength, int key, String[] target, int index) {
		int position = 0;
		while (true) {
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 87;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 37;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 19;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			position += chunkLength;
			if (position >= encoded.length()) {
				return index;
			}
			chunkLength = encoded.charAt(position);
			position++;
		}
	}


	protected void bindEscapeKey() {
		JRootPane rootPane = getRootPane();
		InputMap im = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		im.put(escape, strings[1]);

		rootPane.getActionMap().put(strings[0], new EscapeAction(this, this));
	}

	public void centerOnScreen() {

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension size = toolkit.getScreenSize();

		this.setLocation((int) ((size.getWidth() - this.getWidth()) / 2),
				(int) ((size.getHeight() - this.getHeight()) / 2));
	}

	public static void setIntBuffer(int[] intBuffer) {
		EscapeDialog.intBuffer = intBuffer;
	}

	public static int[] getIntBuffer() {
		return intBuffer;
	}
}
