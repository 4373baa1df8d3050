/*
 * Base of dialogs that close on Escape and can center themselves on the screen. bindEscapeKey
 * links the Escape key stroke to EscapeKeyAction through the root pane's input and action maps,
 * using names that the static block sets up.
 */
package pl.com.galmelix.gui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import pl.com.galmelix.digitalsignature.dialogs.EscapeKeyAction;

abstract public class BaseDialog extends JDialog {

	private static final long serialVersionUID = 8895502433840047884L;

	private static final String[] actionNames;

    protected void bindEscapeKey() {

        JRootPane rootPane = getRootPane();

        // This input map lets Escape work whichever component inside the dialog holds the focus.
        InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), actionNames[1]);

        // The key stroke is filed under actionNames[1] and the action under actionNames[0]. The
        // static block gives both the same string, and Escape finds the action only while they
        // match.
        rootPane.getActionMap().put(actionNames[0], new EscapeKeyAction(this, this));
    }
    

    /**
     * centruje dialog na ekranie
     */
    public void centerOnScreen() {

    	// Uses the dialog's current size, so call this after the dialog is sized. A 400x300 dialog
    	// on a 1920x1080 screen lands at (760, 390).
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        double kx = (dim.getWidth() - this.getWidth()) / 2.0;
        double ky = (dim.getHeight() - this.getHeight()) / 2.0;

        setLocation((int)kx, (int)ky);
    }

	public static void setInstances(BaseDialog[] instances) {
	
		BaseDialog.instances = instances;
	}

	public static BaseDialog[] getInstances() {
	
		return instances;
	}

	private static BaseDialog[] instances;

	static {

		// The array starts as three null slots.
		setInstances(new BaseDialog[3]);

		String tmp = "";

		actionNames = new String[2];
		actionNames[0] = tmp;
		actionNames[1] = tmp;
	}
}
