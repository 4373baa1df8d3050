package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The default viewer, for documents no other viewer shows: their bytes, 32 a row, as text and as hex
 * numbers ({@link ContentTableModel}, {@link BytesCellRenderer}).
 */
public class DefaultFileHandler extends DocumentViewer {

	private static final long serialVersionUID = 1L;

	private final JTable table = new JTable();

	private ContentTableModel model = null;

	public DefaultFileHandler(boolean compact) {
		super(compact);
		setLayout(new BorderLayout());
		table.setDefaultRenderer(Object.class, new BytesCellRenderer(this));
		JScrollPane scrollPane = new JScrollPane(table);
		if (compact) {
			scrollPane.setBorder(null);
		}
		add(scrollPane, BorderLayout.CENTER);
	}

	@Override
	public void loadFromPath(String path) throws Exception {
		loadFromFile(new File(path));
	}

	@Override
	public void loadFromFile(File file) throws Exception {
		show(new ContentTableModel(this, file));
	}

	@Override
	public void loadFromBytes(byte[] data, String name) throws Exception {
		show(new ContentTableModel(this, data));
	}

	@Override
	public void close() {
		if (model != null) {
			model.close();
		}
	}

	private void show(ContentTableModel newModel) {
		close();
		model = newModel;
		table.setModel(model);
		// the hex column is three times as wide as the text column
		table.getColumnModel().getColumn(0).setPreferredWidth(250);
		table.getColumnModel().getColumn(1).setPreferredWidth(750);
	}
}
