/*
 * Marks one operation panel as selected in a BaseSignDialog: it bolds the button's title and shows
 * that button alone in the dialog's selection panel. It then builds a detail string for
 * setDetailText. The string starts with messageKeys[11] and ends with messageKeys[4]. With no
 * status and a signature present, the middle describes the signature for the chosen panel; with no
 * status and no signature, it reports the dialog's result path. When a status is set, the detail
 * text is just the result path. All keys come from a table decoded once in the static initializer.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

class SignatureInfoUpdater implements Runnable {

    /*
     Shows the selected operation panel and the supplemental
     information related to it.
     */
    final int panelIndex;
    final BaseSignDialog parent;

    SignatureInfoUpdater(BaseSignDialog dialog, int index) {
        parent = dialog;
        panelIndex = index;
    }

    @Override
    public void run() {
        //setting text font
        JLabel titleLabel = parent.operationPanel.getButtons()[panelIndex].getTextLabel();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setText(titleLabel.getText());
        titleLabel.revalidate();
        //set selected operation panel visible
        BaseSignDialog.getSelectionPanel(parent).removeAll();
        BaseSignDialog.getSelectionPanel(parent).add(parent.operationPanel.getButtons()[panelIndex]);
        String status = BaseSignDialog.getStatus();
        BaseSignDialog.getSelectionPanel(parent).repaint();
        parent.operationPanel.repaint();
        //preparing supplemental info
        String info = messageKeys[11];
        if (status == null && parent.signature != null) {
            if (panelIndex == OperationPanel.signIndex) {
                info += MessageManager.getMessage(messageKeys[12]) + messageKeys[7] + parent.signature.getCertificateSubject();
            } else if (panelIndex == OperationPanel.verifyIndex) {
                // An in-memory signature buffer takes precedence; the file path is used only when
                // the buffer is null, so getSignatureFile must then return non-null.
                if (parent.signature.getSignatureBuffer() != null) {
                    info += MessageManager.getMessage(messageKeys[10]);
                } else {
                    String path = parent.signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }

                    info += MessageManager.getMessage(messageKeys[20]) + messageKeys[3] + path;
                }
            } else if (panelIndex == OperationPanel.checkIndex) {
                if (parent.signature.getSignatureBuffer() != null) {
                    info += MessageManager.getMessage(messageKeys[1]);
                } else {
                    String path = parent.signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }

                    info += MessageManager.getMessage(messageKeys[2]) + messageKeys[6] + path;
                }
            } else if (panelIndex == OperationPanel.timeStampIndex) {
                //timestamp info
                TimeStampWrapper wrapper = parent.signature.getSignatureTimeStamp();
                // Without a timestamp wrapper, nothing is added and the text is just prefix plus
                // suffix.
                if (wrapper != null) {
                    info += messageKeys[14] + TimeFormat.format(wrapper.getTimeStampTime());
                }
            } else if (panelIndex == OperationPanel.keyIndex) {
                // The signature file object is appended through string concatenation, so its
                // toString form appears.
                info += MessageManager.getMessage(messageKeys[17]) + messageKeys[18] + parent.signature.getSignatureFile();
            }
        } else {
            // Reached when a status is set or when the dialog holds no signature.
            String resultPath = parent.resultPath;
            if (status != null) {
                // With a status, the raw result path replaces the whole text, and the return skips
                // the prefix and suffix.
                parent.setDetailText(resultPath);
                return;
            }
            // A null resultPath with no status leaves info as prefix plus suffix only.
            if (resultPath != null) {
                if (panelIndex == OperationPanel.signIndex) {
                    // Only the sign panel starts the action handler; ResetPanelTask may later stop
                    // it.
                    if (parent.actionHandler != null) {
                        parent.actionHandler.start();
                    }
                    // An empty result path selects a message with no path; a non-empty one, e.g.
                    // "out.sig", is shown after messageKeys[6]. The encrypt, decrypt and check
                    // panels below follow the same pattern.
                    if (parent.resultPath.length() == 0) {
                        info = info + MessageManager.getMessage(messageKeys[16]);
                    } else {
                        info = info + MessageManager.getMessage(messageKeys[15]) + messageKeys[6] + parent.resultPath;
                    }
                } else if (panelIndex == OperationPanel.encryptIndex) {
                    if (parent.resultPath.length() == 0) {
                        info = info + MessageManager.getMessage(messageKeys[19]);
                    } else {
                        info = info + MessageManager.getMessage(messageKeys[21]) + messageKeys[6] + parent.resultPath;
                    }
                } else if (panelIndex == OperationPanel.decryptIndex) {
                    if (parent.resultPath.length() == 0) {
                        info = info + MessageManager.getMessage(messageKeys[5]);
                    } else {
                        info = info + MessageManager.getMessage(messageKeys[8]) + messageKeys[6] + parent.resultPath;
                    }
                } else if (panelIndex == OperationPanel.checkIndex) {
                    if (parent.resultPath.length() == 0) {
                        info = info + MessageManager.getMessage(messageKeys[13]);
                    } else {
                        info = info + (MessageManager.getMessage(messageKeys[0]) + messageKeys[6] + parent.resultPath);
                    }
                } else if (panelIndex == OperationPanel.keyIndex) {
                    // The key panel shows resultInfo rather than resultPath and has no empty-path
                    // variant.
                    info = info + MessageManager.getMessage(messageKeys[9]) + messageKeys[6] + parent.resultInfo;
                }
            }
        }
        // The suffix is added on every path that reaches this point.
        info = info + messageKeys[4];
        parent.setDetailText(info);
    }

    /**
     * Holds 22 strings; the indices used above must stay below that size.
     */
    private static final String[] messageKeys;

    static {
        String[] decryptedMessageKeys = new String[22];
        // Slots never written by the decoder stay as non-null strings.
        java.util.Arrays.fill(decryptedMessageKeys, "");
        //index of the next decoded string
        int index2 = 0;
        // Each key string is read as segments. The first segment has a fixed length of 16, and the
        // character just before each later segment gives that segment's length. Example: index1
        // goes from -1 to 0, giving substring(0, 16). It then becomes 16, the character at 16
        // gives the next length n, and the increment skips it to read substring(17, 17 + n).
        String key = "";
        int keyLength = "".length();
        //length of the current ciphered part
        int offset = 16;
        //start index of the current ciphered part
        int index1 = -1;
        int xorKey = 88;
        boolean secondPart = false;
        while (keyLength > 0) {
            index1++;
            String workWith = key.substring(index1, index1 + offset);
            char[] chars = workWith.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                // The mask repeats every seven characters and is XORed with the current xorKey, so
                // each key string decodes with its own combined values.
                chars[charIndex] = (char) (chars[charIndex] ^ (xorKey ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            // Decoded strings fill the table in order through index2.
            decryptedMessageKeys[index2++] = new String(chars).intern();
            index1 += offset;
            if (index1 < keyLength) {
                //the next part's length precedes it
                offset = key.charAt(index1);
                continue;
            }
            // The second key, whose first segment length is 17 and whose xorKey is 24, is
            // processed once, and the loop ends when it is used up.
            if (secondPart) {
                break;
            }
            key = "";
            keyLength = "".length();
            offset = 17;
            index1 = -1;
            xorKey = 24;
            secondPart = true;
        }
        messageKeys = decryptedMessageKeys;
    }

}
