package pl.com.galmelix.g;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A simple HTML browser panel that uses a JEditorPane to handle rendering
 */
public class HtmlPanel extends JPanel implements HyperlinkListener {

	private static final long serialVersionUID = -1371141763630802893L;

	private JEditorPane editorPane = new JEditorPane();
	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		decodeStrings("", '\t', 18, decoded, 0);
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
					mask = 84;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 12;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 29;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 71;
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

	public HtmlPanel() {
		this.editorPane.setContentType(strings[0]);
		int flag = AppState.getStateFlag();
		this.editorPane.setEditable(false);
		this.editorPane.addHyperlinkListener(this);
		this.setLayout(new GridLayout(1, 1));
		this.add(new JScrollPane(this.editorPane));

		if (flag == 0) {
            EscapeDialog.setIntBuffer(new int[2]);
        }

	}

	/**
	 * Tells the panel to load the HTML page located at url
	 *
	 * @param url URL of the HTML file to load
	 */
	public void loadPage(URL url) {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {
			this.editorPane.setPage(url);

		} catch (Exception e) {
			Logger.getLogger(HtmlPanel.class.getName()).log(Level.SEVERE, strings[1] + url, e);
		}

		finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Loads the page of an activated hyperlink.
	 *
	 * @param event the hyperlink event
	 */
	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			loadPage(event.getURL());
		}
	}
}
