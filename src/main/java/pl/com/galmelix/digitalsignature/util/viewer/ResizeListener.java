/*
 * Sizes an ImageViewer's image when its scroll pane reports a resize. If the icon fits inside the
 * viewport it is shown at full size; otherwise the viewer's fit-to-viewport routine is invoked. In
 * both cases the listener removes itself, so only the first resize event is handled.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class ResizeListener implements ComponentListener {
	
	ResizeListener(ImageViewer viewer) {
		
		this.viewer = viewer;
		
	} // ResizeListener(ImageViewer)
	
	public void componentResized(ComponentEvent event) {
		
		Dimension size = ImageViewer.accessScrollPane(viewer).getViewport().getSize();
		// Both dimensions must fit: an icon 800 wide in a 600-wide viewport takes the fit path
		// even if its height fits.
		if (ImageViewer.accessIcon(viewer).getIconWidth() <= size.getWidth()
				&& ImageViewer.accessIcon(viewer).getIconHeight() <= size.getHeight()) {
			// the image fits into the viewport
			ImageViewer.accessImageLabel(viewer).setIcon(ImageViewer.accessIcon(viewer));
			ImageViewer.accessScrollPane(viewer).removeComponentListener(this);
			return;
		}
		ImageViewer.accessFitToViewport(viewer, null);
		ImageViewer.accessScrollPane(viewer).removeComponentListener(this);
		
	} // componentResized(ComponentEvent)

	/**
	 * Move, show and hide events need no handling.
	 */
	public void componentMoved(ComponentEvent event) {     }
	public void componentShown(ComponentEvent event) {  	}
	public void componentHidden(ComponentEvent event) { 	}
	
	final ImageViewer viewer;

} // ResizeListener
