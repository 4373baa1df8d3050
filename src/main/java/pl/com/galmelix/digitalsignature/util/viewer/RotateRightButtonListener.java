/*
 * Forwards each press of the rotate-right button, with its event, to the ImageViewer given at
 * construction through accessRotateRight.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "rotate right" button of {@link ImageViewer}.
 */
class RotateRightButtonListener implements ActionListener {

	private final ImageViewer viewer;

	RotateRightButtonListener(ImageViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent event) {
		ImageViewer.accessRotateRight(viewer, event);
	}
}
