/*
 * Marks one item of the owner's panel as the selected one and reports it in the status line. It
 * bolds the item's label, shows that item alone in the owner's content panel, repaints, then
 * builds a message and passes it to owner.showMessage. The message depends first on whether
 * owner.signature is set, then on whether owner.filePath is set, and within each case on which
 * OperationsPanel index this item has. Parts of the message come from messageKeys: some entries
 * serve as lookup keys for MessageManager and some are appended as they are.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.DateFormatter;
import pl.com.galmelix.crypto.library.gui.operations.OperationsPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

class StatusUpdater implements Runnable {
    
    /** Creates a new instance of StatusUpdater */
    StatusUpdater(SignatureViewer owner, int index) {
        this.owner = owner;
        this.index = index;
    }
    
    public void run() {
        String text;
        JLabel label = owner.panel.getItems()[index].getLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setText(label.getText());
        label.revalidate();
        // Clearing the content panel before adding keeps exactly one item in it, so an item shown
        // by an earlier run does not stay beside the new one.
        SignatureViewer.getContentPanel(owner).removeAll();
        SignatureViewer.getContentPanel(owner).add(owner.panel.getItems()[index]);
        SignatureViewer.getContentPanel(owner).repaint();
        owner.panel.repaint();
        // The text starts with entry 14 and always ends with entry 6 at the end of run, so each
        // branch only inserts the middle part. An index that matches no case yields just the start
        // and end entries.
        text = messageKeys[14]; //NOI18N
        if (owner.signature != null) {
            if (index == OperationsPanel.keyIndex) {
                text += MessageManager.getMessage(messageKeys[2]) + messageKeys[4] + owner.signature.getCertificateSubject(); //NOI18N
            } else if (index == OperationsPanel.verifyIndex) {
                // A non-null signature buffer takes precedence, and the signature file's path is
                // read only when the buffer is null.
                if (owner.signature.getSignatureBuffer() != null) {
                    text += MessageManager.getMessage(messageKeys[10]); //NOI18N
                } else {
                    String signFileName = owner.signature.getSignatureFile().getPath();
                    if (signFileName.startsWith("")){
                        signFileName = signFileName.substring(1, signFileName.length());
                    }
                    text += MessageManager.getMessage(messageKeys[8]) + messageKeys[7] + signFileName; //NOI18N
                }
            } else if (index == OperationsPanel.fileIndex) {
                if (owner.signature.getSignatureBuffer() != null) {
                    text += MessageManager.getMessage(messageKeys[5]); //NOI18N
                } else {
                    String signFileName = owner.signature.getSignatureFile().getPath();
                    if (signFileName.startsWith("")){
                        signFileName = signFileName.substring(1, signFileName.length());
                    }
                    text += MessageManager.getMessage(messageKeys[16]) + messageKeys[15] + signFileName; //NOI18N
                }
            } else if (index == OperationsPanel.passwordIndex) {
                TimeStampWrapper timeStamp = owner.signature.getSignatureTimeStamp();
                if (timeStamp != null) {
                    text += (messageKeys[13] + DateFormatter.format(timeStamp.getTimeStampTime())); //NOI18N
                }
            } else if (index == OperationsPanel.optionsIndex) {
                text += (MessageManager.getMessage(messageKeys[1]) + messageKeys[17] + owner.signature.getSignatureFile()); //NOI18N
            }
        } else if (owner.filePath != null) {
            if (index == OperationsPanel.signIndex) {
                // An empty filePath selects a message of its own rather than the path-based one.
                // For example, filePath "" uses key 11, while "a.txt" uses key 3, then entry 15,
                // then the path.
                text += (((owner.filePath.length() == 0) ?
                    MessageManager.getMessage(messageKeys[11]) : //NOI18N
                            (MessageManager.getMessage(messageKeys[3]) + messageKeys[15] + owner.filePath))); //NOI18N
            } else 
            if (index == OperationsPanel.fileIndex) {
                text += (((owner.filePath.length() == 0) ?
                    MessageManager.getMessage(messageKeys[0]) : //NOI18N
                            (MessageManager.getMessage(messageKeys[9]) + messageKeys[15] + owner.filePath))); //NOI18N
            } else 
            if (index == OperationsPanel.optionsIndex) {
                // This case shows owner.outputPath, not owner.filePath.
                text += (MessageManager.getMessage(messageKeys[12]) + messageKeys[15] + owner.outputPath); //NOI18N
            }
        }
        text += (messageKeys[6]); //NOI18N
        owner.showMessage(text);
    }
    
    final int index;
    final SignatureViewer owner;

    private static final String[] messageKeys;
    static {
        // Unpacks two length-prefixed blocks of masked strings
        String[] keys = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0013';
        int position = -1;
        int seed = 93;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Each pass takes partLength chars starting one past position, then reads the next
            // part's length from the char just after that part. For example, position -1 becomes
            // 0, chars 0 to 18 form part 0, and char 19 gives the next length. When a block runs
            // out, the loop switches once to the second block, which starts with length 16 and
            // seed 105, and it stops after that block. The keys array holds 18 entries, so both
            // blocks together must yield at most 18 parts.
            keys[count++] = decode(data.substring(position, position + partLength), seed);
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                partLength = '\u0010';
                position = -1;
                seed = 105;
                lastBlock = true;
            } else {
                break;
            }
        }
        messageKeys = keys;
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 101;
                    break;
            }
            // The factor is seed ^ mask, with a mask that repeats every seven positions; for
            // example, with seed 93 and i = 2 it is 93 ^ 97 = 60.
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
