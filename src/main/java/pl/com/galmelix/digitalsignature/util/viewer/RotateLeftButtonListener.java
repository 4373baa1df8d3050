/*
 * Forwards each press of the rotate-left button, with its event, to the ImageViewer given at
 * construction through accessRotateLeft.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "rotate left" button of {@link ImageViewer}.
 */
class RotateLeftButtonListener implements ActionListener {

	private final ImageViewer viewer;

	RotateLeftButtonListener(ImageViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent event) {
		ImageViewer.accessRotateLeft(viewer, event);
	}
}
