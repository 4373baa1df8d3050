/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.swtimpl.components.JWebBrowser (not on Maven
 * Central), which embeds the system's web browser through SWT. Here it is a Swing panel: a read-only
 * JEditorPane that shows the HTML it is given or the page at a path or URL. It has no bars.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import chrriis.dj.nativeswing.NSOption;

public class JWebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JEditorPane page = new JEditorPane();

	public JWebBrowser(NSOption... options) {
		super(new BorderLayout());
		page.setEditable(false);
		page.setContentType("text/html");
		add(new JScrollPane(page), BorderLayout.CENTER);
	}

	public static NSOption destroyOnFinalization() {
		return new NSOption("destroyOnFinalization");
	}

	public static NSOption proxyComponentHierarchy() {
		return new NSOption("proxyComponentHierarchy");
	}

	public void setBarsVisible(boolean visible) {
	}

	public void setStatusBarVisible(boolean visible) {
	}

	/**
	 * Shows the page at a URL, or at a file path.
	 *
	 * @return false when the page can't be read
	 */
	public boolean navigate(String location) {
		try {
			URL url;
			try {
				url = new URL(location);
			} catch (MalformedURLException notUrl) {
				url = new File(location).toURI().toURL();
			}
			page.setPage(url);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean setHTMLContent(String html) {
		page.setContentType("text/html");
		page.setText(html);
		return true;
	}
}
