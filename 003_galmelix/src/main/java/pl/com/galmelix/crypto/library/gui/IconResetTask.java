/*
 * Restores one step of an OperationView to its idle look. It sets the step's image label to an
 * icon loaded from the statically decoded iconPath and turns its status label back to plain font,
 * the reverse of the bold styling StatusTextUpdater applies. It then repaints the steps panel and
 * clears the owner's status text. Last, it may deactivate the owner's step handler.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.panel.OperationPanel;
import pl.com.galmelix.crypto.library.gui.images.ImageResources;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

class IconResetTask implements Runnable {

	final OperationView owner;
	
	/**
	 * Index into owner.stepsPanel.getSteps(); it must be in range or run fails on the array
	 * access.
	 */
	final int tabIndex;
	
	
	IconResetTask(OperationView owner, int tabIndex) {
		this.owner = owner;
		this.tabIndex = tabIndex;
	}
	
	
	public void run() {
		JLabel imageLabel = owner.stepsPanel.getSteps()[tabIndex].getImageLabel();
		
		CertificateEntry[] certEntries = CryptoPanel.getCertificateEntries();
		
		ImageIcon icon = new ImageIcon(ImageResources.loadImage(iconPath));
		imageLabel.setIcon(icon);
		
		JLabel statusTextLabel = owner.stepsPanel.getSteps()[tabIndex].getStatusLabel();
		Font statusTextFont = statusTextLabel.getFont();
		statusTextFont = statusTextFont.deriveFont(Font.PLAIN);
		
		// The same text is set again after the font change, and revalidate then redoes layout for
		// the new font metrics.
		String statusText = statusTextLabel.getText();
		statusTextLabel.setFont(statusTextFont);
		statusTextLabel.setText(statusText);
	    statusTextLabel.revalidate();
	      
		owner.stepsPanel.repaint();
		
		owner.setStatusText("");
		
		// Deactivation happens only when a step handler exists and either certificate entries are
		// present or this is the input tab.
		if(owner.stepHandler == null || (certEntries == null &&
			tabIndex != OperationPanel.inputIndex)) {
			return;
		}
		owner.stepHandler.deactivate();
	}


	private static final String iconPath;

	static {
		// each character is XORed with the key and a rotating seven-value mask
		char[] data = "".toCharArray();
		
		// Each character is XORed with vector ^ mask, with mask picked by position mod 7; position
		// 8 uses mask 102, giving 81 ^ 102 = 55.
		char vector = 81;
		int initnum = 0;

		int maxnum = data.length;
		do {
			int mask;
			switch(initnum % 7) {
				case 0:
					mask = 71;
				break;
				case 1:
					mask = 102;
				break;
				case 2:
					mask = 17;
				break;
				case 3:
					mask = 8;
				break;
				case 4:
					mask = 93;
				break;
				case 5:
					mask = 63;
				break;
				default:
					mask = 86;
			}
			data[initnum] = (char)(data[initnum] ^ (vector ^ mask));
			initnum++;
		} while(initnum < maxnum);
		iconPath = (new String(data)).intern();
	}
}
