package pl.com.galmelix.digitalsignature.util.viewer;

import javax.swing.JPanel;

/**
 * The panel in the scroll pane of a {@link PdfViewer} that holds the page view.
 */
class PageContainerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final PdfViewer viewer;

	PageContainerPanel(PdfViewer viewer) {
		this.viewer = viewer;
	}
}
