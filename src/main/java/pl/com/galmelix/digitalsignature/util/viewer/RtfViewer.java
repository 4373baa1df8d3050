/*
 * Shows RTF documents read-only: the constructor builds a scroll pane around a non-editable editor
 * pane, then installs an RTFEditorKit that each load uses to parse into the pane's document. Every
 * load calls clear() first, which swaps in a fresh document, so content never piles up across
 * loads. refresh does nothing here.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.rtf.RTFEditorKit;

public class RtfViewer extends DocumentViewer {
	private static final long serialVersionUID = -5313014472288899477L;

	private JScrollPane scrollPane;
	private JEditorPane editorPane;

	private RTFEditorKit editorKit = null;
	
	/** Konstruktor, tu się tworzy formularz
	 * @param compact 
	 */
	/**
	 * Constructor. Creates GUI.
	 * @param compact
	 */
	public RtfViewer(boolean compact) {
		super(compact);
		buildUi();
	
		// The kit is set only after buildUi, because editorPane exists only from then on.
		editorKit = new RTFEditorKit();
		editorPane.setEditorKit(editorKit);
		editorPane.setFont(new Font(stringTable[0], Font.PLAIN, 24));
	}

	private void buildUi() {
		setLayout(new BorderLayout());

		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		
		scrollPane = new JScrollPane();
		scrollPane.setViewportView(editorPane);
		if (isCompact())
			scrollPane.setBorder(null);
		
		add(scrollPane, stringTable[1]);
	}

	@Override
	public void clear() {
		// A new document from the kit, rather than deleting text, gives an empty model of the
		// kit's own type for reading at offset 0.
		editorPane.setDocument(editorKit.createDefaultDocument());
	}

	@Override
	public void loadFromBytes(byte[] data, String name) throws Exception {
		InputStream is = new ByteArrayInputStream(data);
		// clear() runs before the read, so a failing read still leaves the old content gone; the
		// name argument is not used.
		clear();
        editorKit.read(is, editorPane.getDocument(), 0);		
	}

	@Override
	public void loadFromFile(File file) throws Exception {
		// Delegates so File and path loads share one reader.
		loadFromPath(file.getPath());
	}

	@Override
	public void loadFromPath(String fileName) throws Exception {
		// try-with-resources closes the stream even if read throws; a missing file throws before
		// clear(), so the shown document stays.
		try (InputStream is = new FileInputStream(fileName)) {
			clear();
			editorKit.read(is, editorPane.getDocument(), 0);
		}
	}

	@Override
	public void refresh() {
	}
	
    // ----------------------------------------------------------------------------------------------------------------
    /** String table */
    private static final String[] stringTable;
    static
    {
            // Two slots: index 0 names the editor font, index 1 is the BorderLayout constraint for
            // the scroll pane.
            String[] stringTmp = new String[2];
            java.util.Arrays.fill(stringTmp, "");
            int     stringTmpCounter = 0;
            String stringName = "";
            int     stringNameDataLen = "".length();
            //
            char    key = 6;
            int     i  = -1;
            while (stringNameDataLen > 0)
            {
                    char[] chars = stringName.substring(++i, i + key).toCharArray();
                    int j = 0;
                    do
                    {
                            chars[j] = (char) (chars[j] ^ (84 ^ (j % 7 == 0 ? 76 : j % 7 == 1 ? 62 : j % 7 == 2 ? 70 : j % 7 == 3 ? 117 : j % 7 == 4 ? 52 : j % 7 == 5 ? 70 : 65)));
                            j++;
                    } while (j < chars.length);
                    stringTmp[stringTmpCounter++] = new String(chars).intern();
                    if ((i += key) < stringNameDataLen)
                            key = stringName.charAt(i);
                    else
                            break;
            }
            stringTable = stringTmp;
    }

}
