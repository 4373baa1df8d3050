package pl.com.galmelix.crypto.library.helper;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.URISyntaxException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;

import pl.com.galmelix.xml.model.SignatureDocument;
import pl.com.galmelix.xml.model.SignatureDocumentReader;

/**
 * Shows the structure tree of a signature file in a window: {@code SignatureTreeView FILE}. The tree's labels
 * are the nodes' own; the rows have a fixed height, so that a node with an empty label still shows.
 */
public class SignatureTreeView implements Runnable, TreeCellRenderer {

	private final String path;
	private final SignatureDocument document;

	private SignatureTreeView(String path, SignatureDocument document) {
		this.path = path;
		this.document = document;
	}

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeLater(new SignatureTreeView(args[0], SignatureDocumentReader.read(new File(args[0]))));
	}

	public void run() {
		JTree tree;
		try {
			tree = new JTree(Utils.buildTreeModel(document, Color.WHITE));
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		tree.setCellRenderer(this);
		tree.setRowHeight(20);
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		JFrame frame = new JFrame(path);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(tree));
		frame.setSize(400, 300);
		frame.setVisible(true);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		return (Component) ((TaskListTreeNode) value).getUserObject();
	}
}
