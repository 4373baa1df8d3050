/*
 * Drives three viewers directly, without the wizard. It checks the default handler's two-row byte
 * table, the conversion of an image into a PDF that is reopened to count its pages, and the
 * archive entry tree built from entry names with either separator. Each test takes its input
 * through resource().
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

import pl.com.galmelix.digitalsignature.util.PdfView;

/**
 * The viewers that hidden strings don't stop, on files of src/test/resources/viewer.
 */
public class ViewerTest {

	private static File resource(String name) throws Exception {
		// Going through the URI rather than URL.getPath decodes escapes such as %20 in the path. A
		// missing resource gives null here, and toURI then throws NullPointerException.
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
	public void imageBecomesAOnePagePdf() throws Exception {
		PdfView view = new PdfView();
		view.loadImage(ImageIO.read(resource("image.png")), resource("image.png").getPath());
		PdfView pdf = new PdfView();
		// The conversion writes a PDF file, and a second view reopens it, so the page count and
		// the crop box width come from the written file.
		pdf.openPdfFile(view.getPDFFromImage().getPath());
		assertEquals(1, pdf.getPageCount());
		assertEquals(24, pdf.getPdfPageData().getCropBoxWidth(1));
		pdf.closePdfFile();
	}

	@Test
	public void entryTreeGroupsEntriesByFolder() {
		EntryTree tree = new EntryTree(null, "c:\\archives\\box.zip");
		Date date = new Date();
		// Names using slash and backslash are both expected to land under folder a. The root takes
		// its name from the last part of the backslash-separated archive path.
		tree.addEntries(new FileEntry[] {new FileEntry(null, "a/b.txt", 1, date), new FileEntry(null, "a\\c.txt", 1, date),
				new FileEntry(null, "d.txt", 1, date), new FileEntry(null, "e")});
		Map<String, Object> top = DirectoryNode.childrenOf(tree.getRoot());
		assertEquals("box.zip", DirectoryNode.nameOf(tree.getRoot()));
		assertEquals(2, DirectoryNode.childrenOf((DirectoryNode) top.get("a")).size());
		assertTrue(top.get("d.txt") instanceof FileEntry);
		// an entry made by name alone is a directory
		assertTrue(top.get("e") instanceof DirectoryNode);
	}
}
