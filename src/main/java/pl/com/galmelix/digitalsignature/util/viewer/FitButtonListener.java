/*
 * Forwards each press of the fit button, with its event, to the ImageViewer given at construction
 * through accessFitToViewport.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "fit" button of {@link ImageViewer}.
 */
class FitButtonListener implements ActionListener {

	private final ImageViewer viewer;

	FitButtonListener(ImageViewer viewer) {
		this.viewer = viewer;
	}

	public void actionPerformed(ActionEvent event) {
		ImageViewer.accessFitToViewport(viewer, event);
	}
}
