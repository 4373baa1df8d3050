package pl.com.galmelix.digitalsignature.panel;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A resize of the {@link SignaturePanel}'s details box lays the details out again for its new width.
 */
class InfoPanelResizeListener extends ComponentAdapter {

	final SignaturePanel panel;

	InfoPanelResizeListener(SignaturePanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		SignaturePanel.onPanelResized(panel, e);
	}
}
