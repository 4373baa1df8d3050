/*
 * Makes one step of an OperationView the active one and writes its status description. The step's
 * status label is bolded, and that step becomes the only child of the owner's step holder before
 * repainting. The description is then built from the decoded strings table and the owner's state
 * (certificate entries, signature, resultText, resultDetails) and passed to owner.setStatusText.
 * The table is decoded once in the static initializer, which splits length-prefixed parts out of
 * two blocks.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.TimeFormatUtils;
import pl.com.galmelix.crypto.library.gui.panel.OperationPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

class StatusTextUpdater implements Runnable {

	final OperationView owner;
	
	final int tabIndex;
	
	
	StatusTextUpdater(OperationView owner, int tabIndex) {
		this.owner = owner;
		this.tabIndex = tabIndex;
	}
	
	
	public void run() {
		// tabIndex must index getSteps() or this access throws.
		JLabel statusTextLabel = owner.stepsPanel.getSteps()[tabIndex].getStatusLabel();
		
		CertificateEntry[] certEntries = CryptoPanel.getCertificateEntries();
		
		Font statusTextFont = statusTextLabel.getFont();
		statusTextFont = statusTextFont.deriveFont(Font.BOLD);
		
		String statusText = statusTextLabel.getText();
		statusTextLabel.setFont(statusTextFont);
		statusTextLabel.setText(statusText);
	    statusTextLabel.revalidate();
	      
		// removeAll runs before add so the holder shows only the current step, never several
		// stacked steps.
		OperationView.getStepHolder(owner).removeAll();
		OperationView.getStepHolder(owner).add(owner.stepsPanel.getSteps()[tabIndex]);
		OperationView.getStepHolder(owner).repaint(); 
		
		owner.stepsPanel.repaint();
		
		// Every path but the certificate one starts with strings[4] and ends with strings[8].
		String description = strings[4];
		
		// Certificate entries take precedence: the tab-specific text is skipped and
		// owner.resultText is shown as it is.
		if(certEntries != null) {
			owner.setStatusText(owner.resultText);
			return;
		}
		
		// With a signature, the added text depends on the tab; a tab matching no branch adds
		// nothing between prefix and suffix.
		if(owner.signature != null) {
			if(tabIndex == OperationPanel.outputIndex) {
				description += MessageManager.getMessage(strings[12]) +
					strings[9] + owner.signature.getCertificateSubject();
			} else if(tabIndex == OperationPanel.verifyIndex) {
				// A buffered signature gets a fixed message; otherwise the signature file path is
				// appended with its first character removed.
				if(owner.signature.getSignatureBuffer() != null) {
					description += MessageManager.getMessage(strings[19]);
				} else {
					String signatureFilePath = owner.signature.getSignatureFile().getPath();
					if(signatureFilePath.startsWith(""))
						signatureFilePath =
							signatureFilePath.substring(1, signatureFilePath.length());
					description += MessageManager.getMessage(strings[11]) +
						strings[5] + signatureFilePath;
				}
			} else if(tabIndex == OperationPanel.optionalIndex) {
				if(owner.signature.getSignatureBuffer() != null) {
					description += MessageManager.getMessage(strings[3]);
				} else {
					String signatureFilePath = owner.signature.getSignatureFile().getPath();
					if(signatureFilePath.startsWith(""))
						signatureFilePath =
							signatureFilePath.substring(1, signatureFilePath.length());
					description+= MessageManager.getMessage(strings[6]) +
					strings[13] + signatureFilePath;
				}
			} else if(tabIndex == OperationPanel.signIndex) {
				TimeStampWrapper timeStampData =
					owner.signature.getSignatureTimeStamp();
				// The sign tab adds the formatted time only when a time stamp exists; without one
				// the description is just prefix and suffix.
				if(timeStampData != null) {
					description += strings[10] +
						TimeFormatUtils.formatTime(timeStampData.getTimeStampTime());
				}
			} else if(tabIndex == OperationPanel.inputIndex) {
				description +=
					MessageManager.getMessage(strings[7]) +
					strings[14] +
					owner.signature.getSignatureFile();
			}
		} else if(owner.resultText != null) {
			// Only the processing tab also activates the step handler. In these branches an empty
			// resultText picks its own message, and a non-empty one is appended after a message
			// and the separator strings[13].
			if(tabIndex == OperationPanel.processingIndex) {
				if(owner.stepHandler != null) owner.stepHandler.activate();
				if(owner.resultText.length() == 0) {
					description += MessageManager.getMessage(strings[18]);
				} else {
					description += MessageManager.getMessage(strings[0]);
					description += strings[13];
					description += owner.resultText;
				}
			} else if(tabIndex == OperationPanel.encryptIndex) {
				if(owner.resultText.length() == 0) {
					description += MessageManager.getMessage(strings[1]);
				} else {
					description += MessageManager.getMessage(strings[17]);
					description += strings[13];
					description += owner.resultText;
				}
			} else if(tabIndex == OperationPanel.decryptIndex) {
				if(owner.resultText.length() == 0) {
					description += MessageManager.getMessage(strings[15]);
				} else {
					description += MessageManager.getMessage(strings[2]);
					description += strings[13];
					description += owner.resultText;
				}
			} else if(tabIndex == OperationPanel.optionalIndex) {
				if(owner.resultText.length() == 0) {
					description += MessageManager.getMessage(strings[16]);
				} else {
					description += MessageManager.getMessage(strings[21]);
					description += strings[13];
					description += owner.resultText;
				}
			} else if(tabIndex == OperationPanel.inputIndex) {
				// The input tab appends resultDetails instead of resultText, whatever resultText's
				// length.
				description += MessageManager.getMessage(strings[20]);
				description += strings[13];
				description += owner.resultDetails;
			}
		}
		description += strings[8];
		owner.setStatusText(description);
	}


	/**
	 * Filled by the static block below with 22 entries, the indices read in run.
	 */
	private static final String[] strings;

	static {
		// two encoded blocks, each a sequence of length-prefixed parts
		String[] stock = new String[22];
		// first starts at -1 so the first ++ lands on 0. For the first part, second = 11 takes [0,
		// 11) and first becomes 11. If 11 < length, charAt(11) is the next part's length and the
		// next part starts at 12. When a block runs out, the second block is loaded with fixed
		// first length 14 and key 71. The loop breaks after that block runs out.
		int index = 0;
		String block = "";
		int length = block.length();
		int second = 11;
		int first = -1;
		int key = 86;
		boolean lastBlock = false;
		while(true) {
			first++;
			String part = block.substring(first, first + second);
			stock[index++] = decode(part, key);
			first += second;
			if(first < length) {
				second = block.charAt(first);
			} else if(lastBlock) {
				break;
			} else {
				block = "";
				length = block.length();
				second = 14;
				first = -1;
				key = 71;
				lastBlock = true;
			}
		}
		strings = stock;
	}

	// each character is XORed with the key and a rotating seven-value mask
	private static String decode(String part, int key) {
		char[] data = part.toCharArray();
		int initnum = 0;
		int maxnum = data.length;
		do {
			int mask;
			switch(initnum % 7) {
				case 0:
					mask = 123;
				break;
				case 1:
					mask = 119;
				break;
				case 2:
					mask = 110;
				break;
				case 3:
					mask = 43;
				break;
				case 4:
					mask = 119;
				break;
				case 5:
					mask = 62;
				break;
				default:
					mask = 57;
			}
			data[initnum] = (char)(data[initnum] ^ (key ^ mask));
			initnum++;
		} while(initnum < maxnum);
		return (new String(data)).intern();
	}
}
