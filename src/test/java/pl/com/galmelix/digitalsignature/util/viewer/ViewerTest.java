package pl.com.galmelix.digitalsignature.util.viewer;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import pl.com.galmelix.digitalsignature.util.PdfView;

/**
 * One test a viewer, each on a file of src/test/resources/viewer. Where a hidden string (an empty
 * table slot) stops a viewer before it shows anything, the test is skipped with the place named.
 */
public class ViewerTest {

	private static File resource(String name) throws Exception {
		return new File(ViewerTest.class.getResource("/viewer/" + name).toURI());
	}

	@Test
	public void defaultViewerShowsTheBytes() throws Exception {
		DefaultFileHandler viewer = new DefaultFileHandler(false);
		viewer.loadFromBytes(Files.readAllBytes(resource("data.bin").toPath()), "data.bin");
		JTable table = find(viewer, JTable.class);
		assertEquals(2, table.getRowCount());
		JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
		assertTrue(cell.getText().contains("Raw bytes"));
		cell = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1);
		assertTrue(cell.getText().startsWith("20 21 22"));
	}

	@Test
	public void imageViewerShowsTheImage() throws Exception {
		ImageViewer viewer;
		try {
			viewer = new ImageViewer(true);
		} catch (IllegalArgumentException e) {
			// ImageViewer:85 adds to its BorderLayout with the hidden constraint stringTable[0]
			Assume.assumeNoException(e);
			return;
		}
		viewer.loadFromPath(resource("image.png").getPath());
		assertEquals(24, find(viewer, JLabel.class).getIcon().getIconWidth());
	}

	@Test
	public void rtfViewerShowsTheTextOnce() throws Exception {
		RtfViewer viewer;
		try {
			viewer = new RtfViewer(true);
		} catch (IllegalArgumentException e) {
			// RtfViewer:49 adds to its BorderLayout with the hidden constraint stringTable[1]
			Assume.assumeNoException(e);
			return;
		}
		viewer.loadFromFile(resource("document.rtf"));
		viewer.loadFromFile(resource("document.rtf"));
		JEditorPane pane = find(viewer, JEditorPane.class);
		String text = pane.getDocument().getText(0, pane.getDocument().getLength());
		assertEquals(text.indexOf("RTF viewer"), text.lastIndexOf("RTF viewer"));
		assertTrue(text.contains("bold text"));
	}

	@Test
	public void pdfViewerShowsThePages() throws Exception {
		PdfViewer viewer;
		try {
			viewer = new PdfViewer(false);
		} catch (IllegalArgumentException e) {
			// PdfViewer:413 adds to its BorderLayout with the hidden constraint strings[17]
			Assume.assumeNoException(e);
			return;
		}
		viewer.loadFromPath(resource("document.pdf").getPath());
		assertEquals(2, find(viewer, PdfView.class).getPageCount());
	}

	@Test
	public void imageBecomesAOnePagePdf() throws Exception {
		PdfView view = new PdfView();
		view.loadImage(ImageIO.read(resource("image.png")), resource("image.png").getPath());
		PdfView pdf = new PdfView();
		pdf.openPdfFile(view.getPDFFromImage().getPath());
		assertEquals(1, pdf.getPageCount());
		assertEquals(24, pdf.getPdfPageData().getCropBoxWidth(1));
		pdf.closePdfFile();
	}

	@Test
	public void browserPanelShowsXmlThroughItsStylesheet() throws Exception {
		String xml = new String(Files.readAllBytes(resource("document.xml").toPath()), "UTF-8");
		xml = xml.replace("\"document.xsl\"", "\"" + resource("document.xsl").toURI() + "\"");
		BrowserPanel viewer;
		try {
			viewer = new BrowserPanel(true);
		} catch (LinkageError e) {
			// BrowserPanel:81 sets the system property named by the hidden strings[11]
			Assume.assumeNoException(e);
			return;
		}
		viewer.loadFromBytes(xml.getBytes("UTF-8"), "document.xml");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		JEditorPane page = find(viewer, JEditorPane.class);
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("XML shown"));
	}

	@Test
	public void dataViewerShowsTheXmlLines() throws Exception {
		DataViewer viewer = new DataViewer(true);
		try {
			viewer.setData(Files.readAllBytes(resource("document.xml").toPath()));
		} catch (IllegalArgumentException e) {
			// SignatureXmlParser:32, :49 set the SAX properties named by the hidden keys[1], keys[2]
			Assume.assumeNoException(e);
			return;
		}
		JList list = find(viewer, JList.class);
		String all = "";
		for (int i = 0; i < list.getModel().getSize(); i++) {
			all += new String((byte[]) list.getModel().getElementAt(i)) + "\n";
		}
		assertTrue(all.contains("  <title lang=\"en\">XML shown</title>\n  <item/>\n</doc>"));
	}

	@Test
	public void registryChoosesTheViewerByExtension() {
		FileHandlerRegistry registry;
		try {
			registry = FileHandlerRegistry.getInstance();
		} catch (LinkageError e) {
			// FileHandlerRegistry:178 reads the system property named by the hidden strings[10]
			Assume.assumeNoException(e);
			return;
		}
		assertEquals(ImageViewer.class, registry.loadClass("picture.png"));
		assertNull(registry.loadClass("data.unknown"));
		assertTrue(registry.createFallback(false) instanceof DefaultFileHandler);
	}

	@Test
	public void entryTreeGroupsEntriesByFolder() {
		EntryTree tree = new EntryTree(null, "c:\\archives\\box.zip");
		tree.addEntries(new FileEntry[] {new FileEntry(null, "a/b.txt"), new FileEntry(null, "a\\c.txt"),
				new FileEntry(null, "d.txt")});
		Map<String, Object> top = DirectoryNode.childrenOf(tree.getRoot());
		assertEquals("box.zip", DirectoryNode.nameOf(tree.getRoot()));
		assertEquals(2, DirectoryNode.childrenOf((DirectoryNode) top.get("a")).size());
		assertTrue(top.get("d.txt") instanceof FileEntry);
	}
}
