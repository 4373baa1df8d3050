/*
 * Shows HTML pages in a read-only editor pane inside a scroll pane and follows links in place.
 * Activating a hyperlink calls showPage, which loads the new URL into the same pane, so the panel
 * never opens a second view. Load failures are logged, not thrown.
 */
package pl.com.galmelix.gui;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *
 * Panel pozwalaj¹cy na prze³¹czanie stron HTML (tu: zmiana tre¿ci
 * komponentu <code>JEditorPane</code> w ramach jednego panelu.
 */
public class HtmlPanel extends JPanel implements HyperlinkListener {

	private static final long serialVersionUID = -1371141763630802893L;
	private JEditorPane editorPane = new JEditorPane();
    
	private static final String[] strings;
	
    public HtmlPanel() {
    	
        editorPane.setContentType(strings[0]);
        // Editing stays off because JEditorPane fires hyperlink events only when it is not
        // editable.
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);

        this.setLayout(new GridLayout(1, 1));
        this.add(new JScrollPane(editorPane));
    }

    public void showPage(URL url) {
    	
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        try {
            editorPane.setPage(url);
        } catch (Exception e) {
            Logger.getLogger(HtmlPanel.class.getName()).log(Level.SEVERE, strings[1] + url, e);
        } finally {
        	// The finally block restores the default cursor whether setPage succeeds or throws.
        	this.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
    	
    	// Only ACTIVATED events load a page, and ENTERED and EXITED hover events are ignored.
    	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            showPage(e.getURL());
        }
	}
    static {
        
    	String tmp = "";
        
    	strings = new String[2];
    	strings[0] = tmp;
    	strings[1] = tmp;
    }
}
