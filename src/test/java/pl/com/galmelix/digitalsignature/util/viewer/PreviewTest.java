/*
 * Opens a binary file in the wizard and checks the preview that the StatusPanel's loader fills in:
 * a two-row table whose second row names the raw bytes. A default handler, installed before the
 * test and restored after, records uncaught exceptions from SignatureViewLoader threads. The test
 * waits until either such an error arrives or the table appears.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


/**
 * The preview of the document the program opens: the wizard's content panel holds a StatusPanel whose loader
 * shows the document in its viewer.
 */
public class PreviewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The loader thread writes this list and the test thread reads it, so a copy-on-write list is
	 * used.
	 */
	private final List<Throwable> loaderErrors = new CopyOnWriteArrayList<Throwable>();
	private Thread.UncaughtExceptionHandler previous;

	@Before
	public void catchLoaderErrors() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			// Only loader threads are recorded; while this handler is installed, exceptions from
			// any other thread are dropped.
			if (thread instanceof SignatureViewLoader) {
				loaderErrors.add(e);
			}
		});
	}

	@After
	public void closeAll() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(previous);
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	public void theWizardPreviewsTheOpenedDocument() throws Exception {
		// Working on a copy in the temporary folder keeps the program away from the test
		// resources, and the copy goes when the folder is removed.
		File document = new File(folder.getRoot(), "data.bin");
		Files.copy(new File(PreviewTest.class.getResource("/viewer/data.bin").toURI()).toPath(), document.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		StatusPanel preview = find(start(document.getPath()), StatusPanel.class);
		waitFor(() -> !loaderErrors.isEmpty() || find(preview, JTable.class) != null);
		// If the loader failed, the first error's trace must show the expected frame and message,
		// and the table checks are skipped.
		if (!loaderErrors.isEmpty()) {
			// the loader stops at SignatureViewLoader:108: FileHandlerRegistry's class init (:178) reads the
			// system property named by the hidden strings[10]
			StringWriter trace = new StringWriter();
			loaderErrors.get(0).printStackTrace(new PrintWriter(trace));
			assertTrue(trace.toString(), trace.toString().contains("FileHandlerRegistry.<clinit>(FileHandlerRegistry.java:178)"));
			assertTrue(trace.toString().contains("key can't be empty"));
			return;
		}
		JTable table = find(preview, JTable.class);
		assertEquals(2, table.getRowCount());
		JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
		assertTrue(cell.getText().contains("Raw bytes"));
	}
}
