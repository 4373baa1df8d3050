/*
 * Asks the user for a destination with a Swing save dialog and has the document dialog write its
 * content there through saveToFile. The owner dialog parents both the chooser and any error
 * dialog, while the document supplies the suggested file name and does the writing; all visible
 * text comes from MessageManager, using keys from the string table built at class load.
 */
package pl.com.galmelix.crypto.library.gui;

import java.io.File;

import javax.swing.JFileChooser;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.ui.dialogs.messages.ErrorDialogFactory;

class SaveFileTask implements Runnable {

    /**
     * Parent component for the save chooser and for the error dialog shown on failure.
     */
    final BaseDialog owner;

    /**
     * Supplies the suggested file name and receives the chosen file in saveToFile.
     */
    final BaseDialog document;

    /**
     * Three message keys built once in the static initializer; run reads entries 0 to 2.
     */
    private static final String[] strings;

    SaveFileTask(BaseDialog document, BaseDialog owner) {
        super();
        this.document = document;
        this.owner = owner;
    }

    @Override
    public void run() {
        String cmd = BaseDialog.getCommand();
        try {
            JFileChooser fc = new JFileChooser();
            fc.setApproveButtonText(MessageManager.getMessage(strings[2]));
            // Title and preselected name are applied only when BaseDialog has no current command;
            // otherwise the chooser keeps its defaults apart from the approve text.
            if (cmd == null) {
                fc.setDialogTitle(MessageManager.getMessage(strings[0]));
                if (document.fileName != null) {
                    fc.setSelectedFile(new File(document.fileName));
                }
            }
            int returnVal = fc.showSaveDialog(owner);
            // Cancel or an error result from the chooser leaves the document untouched.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                document.saveToFile(fc.getSelectedFile());
            }
        } catch (Exception ex) {
            // Any exception, from the chooser or from saving, is shown in an error dialog whose
            // detail is the exception message, and is also printed.
            ErrorDialogFactory.create(owner, MessageManager.getMessage(strings[1]), ex.getMessage()).setVisible(true);
            ex.printStackTrace();
        }
    }

    static {
        // Decodes the packed string table
        String[] strs = new String[3];
        // Each chunk is XORed char by char with 38 combined with a mask chosen by position mod 7,
        // and the char after a chunk gives the next chunk's length, starting from 18.
        int strIndex = 0;
        String packed = "";
        int len = "".length();
        int chunkLength = 18;
        int pos = -1;
        while (true) {
            pos++;
            char[] charArray = packed.substring(pos, pos + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 92;
                    break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ (38 ^ mask));
                charIndex++;
            } while (charIndex < charArray.length);
            strs[strIndex++] = new String(charArray).intern();
            if ((pos += chunkLength) >= len) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = strs;
    }
}
