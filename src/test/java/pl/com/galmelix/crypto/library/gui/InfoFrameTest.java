/*
 * Checks that InfoFrame's main method puts a showing frame on screen with a nonzero width.
 */
package pl.com.galmelix.crypto.library.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class InfoFrameTest {

	@Test
	public void mainOpensTheWindow() throws Exception {
		InfoFrame.main(new String[0]);
		// An empty task run with invokeAndWait lets event-thread work that main queued finish
		// before the frames are inspected.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		InfoFrame shown = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof InfoFrame && f.isShowing()) {
				shown = (InfoFrame) f;
			}
		}
		assertTrue(shown != null && shown.getWidth() > 0);
		shown.dispose();
	}
}
