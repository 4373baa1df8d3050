package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class ResizeListener implements ComponentListener {
	
	private ResizeListener(ImageViewer viewer) {
		
		this.viewer = viewer;
		
	} // ResizeListener(ImageViewer)
	
	public void componentResized(ComponentEvent event) {
		
		Dimension size = ImageViewer.getScrollPane(viewer).getViewport().getSize();
		if (ImageViewer.getIcon(viewer).getIconWidth() <= size.getWidth()
				&& ImageViewer.getIcon(viewer).getIconHeight() <= size.getHeight()) {
			// the image fits into the viewport
			ImageViewer.getImageLabel(viewer).setIcon(ImageViewer.getIcon(viewer));
			ImageViewer.getScrollPane(viewer).removeComponentListener(this);
			return;
		}
		ImageViewer.setScaledIcon(viewer, null);
		ImageViewer.getScrollPane(viewer).removeComponentListener(this);
		
	} // componentResized(ComponentEvent)

	public void componentMoved(ComponentEvent event) {     }
	public void componentShown(ComponentEvent event) {  	}
	public void componentHidden(ComponentEvent event) { 	}
	
	final ImageViewer viewer;

} // ResizeListener
