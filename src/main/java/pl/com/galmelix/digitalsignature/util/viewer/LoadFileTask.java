package pl.com.galmelix.digitalsignature.util.viewer;

/**
 * Shows a file in the web browser of a {@link BrowserPanel} (on the event thread).
 */
class LoadFileTask implements Runnable {

	private final BrowserPanel panel;

	private final String content;

	LoadFileTask(BrowserPanel panel, String content) {
		this.panel = panel;
		this.content = content;
	}

	public void run() {
		BrowserPanel.getBrowser(panel).navigate(content);
	}
}
