package pl.com.galmelix.util.swing;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A tabbed pane without its row of tabs, for a wizard that turns its pages itself.
 */
public class ExtBasicTabbedPaneUI extends BasicTabbedPaneUI {

	@Override
	protected int calculateTabAreaWidth(int tabPlacement, int vertRunCount, int maxTabWidth) {
		return 0;
	}

	@Override
	protected int calculateTabAreaHeight(int tabPlacement, int horizRunCount, int maxTabHeight) {
		return 0;
	}

	/**
	 * Gives the tabs their (empty) places at once: the mouse may reach a freshly installed UI before its first
	 * layout, and its tab lookup needs them.
	 */
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		assureRectsCreated(tabPane.getTabCount());
	}

	@Override
	protected void paintTabArea(Graphics g, int tabPlacement, int selectedIndex) {
	}
}
