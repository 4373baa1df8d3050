/*
 * Shows a read-only text in a scroll pane, with a single OK button below it that disposes the
 * dialog. The constructor builds and packs the form, calls BaseDialog's bindEscapeKey and
 * centerOver, and only then puts the text in. The packed size therefore comes from the layout and
 * not from the text. The title and the button label are looked up in MessageManager with keys from
 * the messages table.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;

/**
 * Okienko służące do wyświetlania komunikatów
 * 
 */
public class TextMessageDialog extends BaseDialog {

	private static final long serialVersionUID = -8817593298873915269L;

	/** Creates new form TextMessageDialog */
    public TextMessageDialog(JDialog parent, boolean modal, String text) {
        super(parent, modal);
        initComponents();
        bindEscapeKey();
        centerOver(parent);
        // Long text scrolls inside the preferred area of 580 by 339 pixels instead of making the
        // dialog bigger.
        textArea.setText(text);
    }

    private void initComponents() {
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        buttonPanel = new JPanel();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(MessageManager.getMessage(messages[1]));
        setResizable(false);
        
         // With the area not editable, the OK button is the only input, though the text can still
         // be selected.
         textArea.setEditable(false);
        scrollPane.setViewportView(textArea);

        okButton.setText(MessageManager.getMessage(messages[0]));
        okButton.setPreferredSize(new Dimension(80, 23));
        okButton.addActionListener(new MessageOkListener(this));
        buttonPanel.add(okButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, scrollPane, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, buttonPanel, GroupLayout.DEFAULT_SIZE, 580, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(scrollPane, GroupLayout.DEFAULT_SIZE, 339, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void onClose(java.awt.event.ActionEvent evt) {
        dispose();
    }

    // Entry point used by the listener of the OK button
    static void handleClose(TextMessageDialog dialog, ActionEvent event) {
        dialog.onClose(event);
    }

    private javax.swing.JTextArea textArea;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel buttonPanel;
	
    /**
     * Holds two entries: messages[0] is the key of the OK label and messages[1] the key of the
     * title; any entry the initializer does not fill stays as the Arrays.fill value.
     */
    private static final String[] messages;

    // Decodes the string table; after the first part each part of the encoded text is preceded by its length
    static {
        String[] tmp = new String[2];
        java.util.Arrays.fill(tmp, "");
        int index = 0;
        String key = "";
        int num = key.length();
        int data = 5;
        int ze = -1;
        int nn = 118;
        // This runs as a single pass. Each round XORs one chunk of data characters against nn
        // combined with a mask that repeats every seven positions, then stores the result. The
        // character after a chunk gives the next chunk's length, and the loop ends once the text
        // is used up. A third chunk would overflow tmp, and a chunk length of zero makes the
        // do-while throw.
        while (num > 0) {
            ze++;
            char[] chars = key.substring(ze, ze + data).toCharArray();
            int num2 = chars.length;
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (nn ^ ((k % 7) == 0? 100: ((k % 7) == 1? 124: ((k % 7) == 2? 110: ((k % 7) == 3? 62: ((k % 7) == 4? 49: ((k % 7) == 5? 104: 89))))))));
                k++;
            } while (k < num2);
            String word = new String(chars).intern();
            tmp[index++] = word;
            ze += data;
            if (ze < num) {
                data = key.charAt(ze);
                continue;
            }
            break;
        }
        messages = tmp;
    }
}
