/*
 * Builds a status line for one entry of the owner's signature view, chosen by index. It makes that
 * entry's label bold and repaints the view. It then picks text from the owner's state: certificate
 * entries first, then a signature object, then only a signature name. Within each case, the
 * matching operation panel index decides the text. The text pieces come from a static table filled
 * once at class load by XOR-decoding length-prefixed chunks, and the result goes to the owner
 * through setSignatureInfo.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.TimeFormatUtils;
import pl.com.galmelix.crypto.library.gui.panel.OperationPanel;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

class SignatureInfoUpdater
		implements Runnable {

	final int index;

	final MainWindow owner;

	private static final String[] TEXTS;

	static {
		String[] texts = new String[14];
		// The first call fills slots from 0 and returns the next free slot, so the second call
		// appends after it; together they are meant to fill all 14 slots.
		int count = decode("", '\u0010', 100, texts, 0);
		decode("", ')', 55, texts, count);
		TEXTS = texts;
	}

	/**
	 * Decodes length-prefixed chunks of the given data into the target array,
	 * starting at the given position, and returns the next free position.
	 */
	private static int decode(String data, int firstLength, int key,
			String[] target, int count) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				// Each char is XORed with key ^ mask(i), and the mask repeats every 7 positions;
				// for example, with key 100 the char at index 8 uses mask(1) = 72, so 100 ^ 72 =
				// 44.
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) {
				return count;
			}
			// After the first chunk, whose length is firstLength, each chunk is preceded by one
			// char holding its length.
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int position) {
		switch (position % 7) {
		case 0:
			return 44;
		case 1:
			return 72;
		case 2:
			return 31;
		case 3:
			return 42;
		case 4:
			return 15;
		case 5:
			return 44;
		default:
			return 24;
		}
	}

	SignatureInfoUpdater(MainWindow owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		CertificateEntry[] certificateEntries = CryptoPanel
				.getCertificateEntries();
		try {
			JLabel selectedLabel = owner.signatureView.getEntries()[index]
					.getLabel();
			// Any exception here, such as an index outside the entries array, is swallowed so the
			// info text is still computed and set.
			selectedLabel.setFont(selectedLabel.getFont().deriveFont(Font.BOLD));
			String text = selectedLabel.getText();
			selectedLabel.setText(text);
			selectedLabel.revalidate();
		} catch (Exception ignore) {
		}
		owner.signatureView.repaint();
		// TEXTS[10] is the default prefix; each branch below appends to it and TEXTS[0] closes it,
		// unless certificate entries replace it entirely.
		String signatureInfo = TEXTS[10];
		if (certificateEntries != null) {
			// with certificate entries present only the signature name is shown
			signatureInfo = owner.signatureName;
		} else {
			if (owner.signature != null) {
				// Only the first matching index adds text; when none matches, only the prefix and
				// suffix remain.
				if (index == OperationPanel.certificateIndex) {
					signatureInfo += TEXTS[4]
							+ owner.signature.getCertificateSubject();
				} else if (index == OperationPanel.verifyIndex) {
					if (owner.signature.getSignatureBuffer() != null) {
						signatureInfo += TEXTS[13];
					} else {
						String file = owner.signature.getSignatureFile()
								.getPath();
						if (file.startsWith(""))
							file = file.substring(1, file.length());
						signatureInfo += TEXTS[1] + file;
					}
				} else if (index == OperationPanel.outputIndex) {
					if (owner.signature.getSignatureBuffer() != null) {
						signatureInfo += TEXTS[6];
					} else {
						String file = owner.signature.getSignatureFile()
								.getPath();
						if (file.startsWith(""))
							file = file.substring(1, file.length());
						signatureInfo += TEXTS[11] + file;
					}
				} else if (index == OperationPanel.optionalIndex) {
					TimeStampWrapper ts = owner.signature
							.getSignatureTimeStamp();
					// The time is appended only when the signature carries a timestamp.
					if (ts != null) {
						signatureInfo += TEXTS[3]
								+ TimeFormatUtils.formatTime(ts
										.getTimeStampTime());
					}
				} else if (index == OperationPanel.inputIndex) {
					signatureInfo += TEXTS[2]
							+ owner.signature.getSignatureFile();
				}
			} else if (owner.signatureName != null) {
				if (index == OperationPanel.signIndex) {
					// An empty signature name selects a fixed text instead of appending the name.
					if (owner.signatureName.length() == 0) {
						signatureInfo += TEXTS[5];
					} else {
						signatureInfo += TEXTS[7] + owner.signatureName;
					}
				} else if (index == OperationPanel.outputIndex) {
					if (owner.signatureName.length() == 0) {
						signatureInfo += TEXTS[12];
					} else {
						signatureInfo += TEXTS[9] + owner.signatureName;
					}
				} else if (index == OperationPanel.inputIndex) {
					signatureInfo += TEXTS[8] + owner.signerName;
				}
			}
			signatureInfo += TEXTS[0];
		}
		owner.setSignatureInfo(signatureInfo);
	}
}
