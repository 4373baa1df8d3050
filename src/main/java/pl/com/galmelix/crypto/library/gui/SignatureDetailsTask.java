package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

class SignatureDetailsTask implements Runnable {

	final BaseSignDialog owner;
	final int index;
	
	SignatureDetailsTask(BaseSignDialog owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		JLabel label = owner.operationPanel.getButtons()[index].getTextLabel();
		Font font = label.getFont();
		label.setFont(font.deriveFont(Font.BOLD));
		label.setText(label.getText());
		label.revalidate();
		BaseSignDialog.getSelectionPanel(owner).removeAll();
		BaseSignDialog.getSelectionPanel(owner).add(owner.operationPanel.getButtons()[index]);
		BaseSignDialog.getSelectionPanel(owner).repaint();
		owner.operationPanel.repaint();

		String details = messages[0];	
		if (owner.signature != null) {
			if (index == OperationPanel.fileIndex) {
				details += MessageManager.getMessage(messages[8]) + messages[7]
				        + owner.signature.getCertificateSubject();
			} else if (index == OperationPanel.verifyIndex) {
				SignatureWrapper wrapper = owner.signature;
				String location;
				if (wrapper.getSignatureBuffer() != null) {
					location = MessageManager.getMessage(messages[9]);
				} else {
					location = wrapper.getSignatureFile().getPath();
					if (location.startsWith("")) {
						location = location.substring(1, location.length());
					}
					location = MessageManager.getMessage(messages[17]) + messages[6]
					        + location;
				}
				details += location;
			} else if (index == OperationPanel.checkIndex) {
				SignatureWrapper wrapper = owner.signature;
				String location;
				if (wrapper.getSignatureBuffer() != null) {
					location = MessageManager.getMessage(messages[10]);
				} else {
					location = wrapper.getSignatureFile().getPath();
					if (location.startsWith("")) {
						location = location.substring(1, location.length());
					}
					location = MessageManager.getMessage(messages[13]) + messages[11]
					        + location;
				}
				details += location;
			} else if (index == OperationPanel.timeStampIndex) {
				TimeStampWrapper timeStamp = owner.signature.getSignatureTimeStamp();
				if (timeStamp != null) {
					details += messages[14]
					        + TimeFormat.format(timeStamp.getTimeStampTime());
				}
			} else if (index == OperationPanel.keyIndex) {
				details += MessageManager.getMessage(messages[16]) + messages[3]
				        + owner.signature.getSignatureFile();
			}
		} else if (owner.resultPath != null) {
			if (index == OperationPanel.signIndex) {
				String location;
				if (owner.resultPath.length() == 0) {
					location = MessageManager.getMessage(messages[2]);
				} else {
					location = MessageManager.getMessage(messages[15]) + messages[11]
					        + owner.resultPath;
				}
				details += location;
			} else if (index == OperationPanel.checkIndex) {
				String location;
				if (owner.resultPath.length() == 0) {
					location = MessageManager.getMessage(messages[1]);
				} else {
					location = MessageManager.getMessage(messages[5]) + messages[11]
					        + owner.resultPath;
				}
				details += location;
			} else if (index == OperationPanel.keyIndex) {
				details += MessageManager.getMessage(messages[12]) + messages[11]
				        + owner.resultInfo;
			}
		}
		details += messages[4];
		
		owner.setDetailText(details);
	}
	
	private final static String[] messages;

	// Decodes the packed message table: two blocks of XOR-encoded parts, each block with its own key.
	static {
		String[] decoded = new String[18];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u000e';
		int position = -1;
		int key = 93;
		boolean lastBlock = false;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 88;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 120;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = '\u000e';
			position = -1;
			key = 85;
			lastBlock = true;
		}
		messages = decoded;
	}
}
