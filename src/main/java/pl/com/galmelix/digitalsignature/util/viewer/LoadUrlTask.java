package pl.com.galmelix.digitalsignature.util.viewer;

/**
 * Shows the page at a path or URL in the web browser of a {@link BrowserPanel} (on the event thread).
 */
class LoadUrlTask implements Runnable {

	private final BrowserPanel panel;

	private final String content;

	LoadUrlTask(BrowserPanel panel, String content) {
		this.panel = panel;
		this.content = content;
	}

	public void run() {
		BrowserPanel.getBrowser(panel).navigate(content);
	}
}
