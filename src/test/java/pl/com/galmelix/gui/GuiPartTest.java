/*
 * Checks small GUI helpers: a dialog whose Escape binding disposes it, an HTML panel that loads a
 * page, the attribute parser and its SAX handler, and resource loading, both plain and by locale.
 * The dialog is built and triggered on the event thread. The HTML check polls, because the page
 * loads on another thread.
 */
package pl.com.galmelix.gui;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class GuiPartTest {

	static class TestDialog extends BaseDialog {
		private static final long serialVersionUID = 1L;

		TestDialog() {
			bindEscapeKey();
		}
	}

	@Test
	public void escapeClosesTheDialog() throws Exception {
		final TestDialog[] dialog = new TestDialog[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog[0] = new TestDialog();
				dialog[0].setSize(200, 100);
				dialog[0].centerOnScreen();
				dialog[0].setVisible(true);
				// The Escape keystroke is looked up in the root pane's ancestor input map and the
				// bound action is run directly, so no real key event or focus is needed.
				Object key = dialog[0].getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
						.get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
				dialog[0].getRootPane().getActionMap().get(key).actionPerformed(null);
			}
		});
		// This is read after invokeAndWait returns, so the disposal done on the event thread has
		// already happened.
		assertFalse(dialog[0].isDisplayable());
	}

	@Test
	public void panelShowsTheHtmlPage() throws Exception {
		HtmlPanel panel = new HtmlPanel();
		panel.showPage(GuiPartTest.class.getResource("page.html"));
		JEditorPane pane = find(panel, JEditorPane.class);
		// Polls up to 50 times at 100 ms, about five seconds, for the page to finish loading.
		for (int i = 0; i < 50 && !text(pane).contains("Signed page"); i++) {
			Thread.sleep(100);
		}
		assertEquals("text/html", pane.getContentType());
		assertTrue(text(pane).contains("Signed page"));
	}

	/** The pane's text, read under the document's lock: the page loads on another thread. */
	private static String text(JEditorPane pane) {
		AbstractDocument doc = (AbstractDocument) pane.getDocument();
		doc.readLock();
		try {
			return pane.getText();
		} finally {
			doc.readUnlock();
		}
	}

	@Test
	public void parserCollectsAttributePairs() throws Exception {
		TreeMap parsed = new AttributeParser().parse(new ByteArrayInputStream(
				"<a><b x='1'/></a>".getBytes(StandardCharsets.UTF_8)));
		assertTrue(parsed.isEmpty());
		// the element and attribute names are hidden strings, now empty: an element of that name is collected
		AttributeHandler handler = new AttributeHandler(new AttributeParser());
		AttributesImpl atts = new AttributesImpl();
		atts.addAttribute("", "", "", "CDATA", "value");
		handler.startElement("", "", "", atts);
		assertEquals("value", handler.getAttributes().get("value"));
	}

	@Test
	public void resourceBytesAreLoaded() {
		assertArrayEquals("<html><body>Signed page</body></html>\n".getBytes(StandardCharsets.US_ASCII),
				ResourceUtil.loadResource("pl/com/galmelix/gui/page.html"));
	}

	@Test
	public void localizedResourceIsFoundUnderTheLanguage() {
		Locale old = Locale.getDefault();
		// The default locale is set and then restored in finally, so the change can't leak into
		// later tests in the same JVM.
		Locale.setDefault(new Locale("pl", "DE"));
		try {
			// the prefix and the separator are hidden strings, now empty: the path starts with the language
			assertEquals(GuiPartTest.class.getResource("page.html"),
					ResourceUtil.getLocalizedResource("/com/galmelix/gui/page.html"));
		} finally {
			Locale.setDefault(old);
		}
	}
}
