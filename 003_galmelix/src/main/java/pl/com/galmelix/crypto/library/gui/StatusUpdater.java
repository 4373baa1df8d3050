/*
 * Runnable that highlights one step. It switches that step's text label to bold, moves the step's
 * button into the owner's result panel as its only child, repaints both panels, and sets the
 * owner's status message. Which message is built depends first on whether signatureWrapper is set,
 * then on whether statusMessage is non-null, and then on which OperationPanel index constant
 * equals index. The message starts with TEXTS[4] and ends with TEXTS[11]; when no branch matches,
 * only these two remain.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.panel.OperationPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.crypto.common.utils.TimeFormatUtils;

/**
 * Klasa wyróżniająca wybrany krok i ustawiająca komunikat statusu
 * z danymi podpisu
 */
class StatusUpdater implements Runnable {
	final int index;
	final VerificationFrame owner;

	StatusUpdater(VerificationFrame owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public
	void run() {
        JLabel label = owner.operationPanel.getButtons()[index].getTextLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setText(label.getText());
        label.revalidate();

		owner.resultPanel.removeAll();
		// A Swing component has a single parent, so adding the button here removes it from its
		// previous container. That is why operationPanel is repainted as well.
		owner.resultPanel.add(owner.operationPanel.getButtons()[index]);
		owner.resultPanel.repaint();
		owner.operationPanel.repaint();

    	String message = TEXTS[4];
    	// A non-null signatureWrapper takes precedence, and statusMessage and detailMessage are
    	// consulted only when it is null.
    	if (owner.signatureWrapper != null) {
    		if (index == OperationPanel.outputIndex) {
    			message += MessageManager.getMessage(TEXTS[0]);
    			message += TEXTS[7];
    			message += owner.signatureWrapper.getCertificateSubject();
    		}
    		else if (index == OperationPanel.verifyIndex) {
    			// A signature held in a buffer gets a fixed message. Otherwise the signature
    			// file's path is appended, with its first character removed by the check below.
    			if (owner.signatureWrapper.getSignatureBuffer() != null) {
    				message += MessageManager.getMessage(TEXTS[14]);
    			} else {
    				String s = owner.signatureWrapper.getSignatureFile().getPath();
    				if (s.startsWith("")) {
    					s = s.substring(1, s.length());
    				}
    				message += MessageManager.getMessage(TEXTS[10]) + TEXTS[12] + s;
    			}
    		}
    		else if (index == OperationPanel.passwordIndex) {
    			if (owner.signatureWrapper.getSignatureBuffer() != null) {
    				message += MessageManager.getMessage(TEXTS[3]);
    			} else {
    				String s = owner.signatureWrapper.getSignatureFile().getPath();
    				if (s.startsWith("")) {
    					s = s.substring(1, s.length());
    				}
    				message += MessageManager.getMessage(TEXTS[2]) + TEXTS[8] + s;
    			}
    		}
    		else if (index == OperationPanel.optionalIndex) {
	    		TimeStampWrapper timeStampWrapper  = owner.signatureWrapper.getSignatureTimeStamp();
	    		// Without a time stamp, this branch adds nothing beyond the prefix and suffix.
	    		if (timeStampWrapper != null) {
	    			message += TEXTS[9] + TimeFormatUtils.format(timeStampWrapper.getTimeStampTime());
	    		}
    		}
    		else if (index == OperationPanel.keyIndex) {
    			message += MessageManager.getMessage(TEXTS[5]);
    			message += TEXTS[6];
    			// The value from getSignatureFile is appended as it is, without the
    			// first-character trimming used in the verify and password branches.
    			message += owner.signatureWrapper.getSignatureFile();
    		}
    	}
    	else if (owner.statusMessage != null) {
    		if (index == OperationPanel.signIndex) {
    			// An empty statusMessage selects a separate message. A non-empty one is appended
    			// after TEXTS[8] behind a different message.
    			if (owner.statusMessage.length() == 0) {
    				message += MessageManager.getMessage(TEXTS[15]);
    			} else {
    				message += MessageManager.getMessage(TEXTS[1]);
    				message += TEXTS[8] + owner.statusMessage;
    			}
    		}
    		else if (index == OperationPanel.passwordIndex) {
    			if (owner.statusMessage.length() == 0) {
    				message += MessageManager.getMessage(TEXTS[16]);
    			} else {
    				message += MessageManager.getMessage(TEXTS[13]) + TEXTS[8] + owner.statusMessage;
    			}
    		}
    		else if (index == OperationPanel.keyIndex) {
    			// detailMessage is appended unchecked; if it is null, string concatenation writes
    			// the text null.
    			message += MessageManager.getMessage(TEXTS[17]) + TEXTS[8] + owner.detailMessage;
    		}
    	}
    	message += TEXTS[11];
    	owner.setStatus(message);
    }
    
    /**
     * Obiekt opakowujący listę ciągów znaków
     */
    private static final String[] TEXTS;
    
    static {
        // Eighteen slots are filled by two consecutive decode calls, the second starting at the
        // count returned by the first. The branches above read indexes 0 to 17.
        String[] strings = new String[18];
        int count = decode("", 27, 2, strings, 0);
        decode("", 19, 104, strings, count);
        TEXTS = strings;
    }

    /**
     * Odszyfrowuje ciągi zapisane jako fragmenty rozdzielone znakami długości
     */
    private static int decode(String data, int length, int key, String[] target, int count) {
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            // This is the same piece format as in InfoFrame, where one length char comes before
            // each later piece, but here the key and mask values are different.
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Returns one of seven fixed values, chosen by index modulo 7.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 107;
            case 1:
                return 46;
            case 2:
                return 29;
            case 3:
                return 52;
            case 4:
                return 111;
            case 5:
                return 19;
            default:
                return 2;
        }
    }
}
