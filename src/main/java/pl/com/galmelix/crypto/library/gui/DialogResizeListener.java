/*
 * Forwards each resize of the component this is added to, with its event unchanged, to the
 * BaseSignDialog given at construction.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Passes the wizard's resizes to {@link BaseSignDialog#onComponentResized(ComponentEvent)}.
 */
class DialogResizeListener extends ComponentAdapter {

	private final BaseSignDialog dialog;

	DialogResizeListener(BaseSignDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent evt) {
		dialog.onComponentResized(evt);
	}
}
