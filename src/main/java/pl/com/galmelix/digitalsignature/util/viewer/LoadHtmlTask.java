package pl.com.galmelix.digitalsignature.util.viewer;

/**
 * Shows HTML text in the web browser of a {@link BrowserPanel} (on the event thread).
 */
class LoadHtmlTask implements Runnable {

	private final BrowserPanel panel;

	private final String content;

	LoadHtmlTask(BrowserPanel panel, String content) {
		this.panel = panel;
		this.content = content;
	}

	public void run() {
		BrowserPanel.getBrowser(panel).setHTMLContent(content);
	}
}
