/*
 * Shows an XML document as a list of text lines in a fixed-width font. The bytes, whether from a
 * path, a file or memory, all end in setData, which runs them through SignatureXmlParser and makes
 * each parsed line one list row. The package-level getters expose the shared font and the three
 * colour styles for markup, names and values.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.html.HTMLTextAttributes;

/**
 * Viewer of raw XML text (e.g. a signature): one list row a line as {@link SignatureXmlParser} lays
 * the document out, coloured by {@link HtmlListCellRenderer}.
 */
public class DataViewer extends DocumentViewer {

	private static final long serialVersionUID = 1L;

	private static final Font LIST_FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

	private static final HTMLTextAttributes MARKUP_STYLE = new HTMLTextAttributes("color:#0000a0");

	private static final HTMLTextAttributes NAME_STYLE = new HTMLTextAttributes("color:#800000");

	private static final HTMLTextAttributes VALUE_STYLE = new HTMLTextAttributes("color:#000000");

	private final JList list = new JList();

	public DataViewer(boolean compact) {
		super(compact);
		setLayout(new BorderLayout());
		list.setCellRenderer(new HtmlListCellRenderer(this));
		JScrollPane scrollPane = new JScrollPane(list);
		if (compact) {
			// The compact form shows the list without a scroll-pane border.
			scrollPane.setBorder(null);
		}
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Shows the XML document.
	 *
	 * @throws IllegalArgumentException when the data can't be parsed
	 */
	public void setData(byte[] data) {
		// The whole document is parsed before the list is touched, so a parse failure leaves the
		// previous lines on screen.
		List lines = new SignatureXmlParser().parse(data);
		list.setListData(lines.toArray());
	}

	@Override
	public void loadFromBytes(byte[] data, String name) throws Exception {
		setData(data);
	}

	@Override
	public void loadFromPath(String path) throws Exception {
		InputStream in = new FileInputStream(path);
		try {
			// The stream is closed in finally even when loading or parsing throws.
			setData(FileUtil.loadFile(in));
		} finally {
			in.close();
		}
	}

	@Override
	public void loadFromFile(File file) throws Exception {
		// Delegates to loadFromPath, so a file and its path load the same way.
		loadFromPath(file.getPath());
	}

	@Override
	public void clear() {
		// Shows no rows; the next load fills the list again.
		list.setListData(new Object[0]);
	}

	static Font getListFont() {
		return LIST_FONT;
	}

	static HTMLTextAttributes getMarkupStyle() {
		return MARKUP_STYLE;
	}

	static HTMLTextAttributes getNameStyle() {
		return NAME_STYLE;
	}

	static HTMLTextAttributes getValueStyle() {
		return VALUE_STYLE;
	}
}
