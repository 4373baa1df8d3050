package pl.com.galmelix.crypto.library.gui.panel;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;

/**
 * Panel displaying buttons allowing for choosing operation to carry out.
 */
public class OperationPanel extends JPanel {
	private static final long serialVersionUID = 8134990071829194748L;
	private OptionRow[] buttons;
	private int index;
	private SignatureAction operation;
	private boolean signEnabled;
	private boolean verifyEnabled;
	private boolean optionalEnabled;
	private static int state;
	public static int stateIdle, stateBusy, stateDone, firstIndex,
		signIndex, inputIndex, passwordIndex, outputIndex, verifyIndex,
		keyIndex, encryptIndex, decryptIndex, optionalIndex;
	private static final String[] encodedLabels;

	static {
		final String[] k1 = new String[16];
		int k1Index = 0;
		setState(0);
		String k = "";
		int size = k.length();
		int partSize = 13;
		int xorKeyVal = 9;
		boolean lastBlock = false;
		int index = -1;
		// each block holds several parts, each preceded by its length
		while (true) {
			index++;
			final char[] xored = k.substring(index, index + partSize).toCharArray();
			int xorIndex = 0;
			do {
				int param;
				switch (xorIndex % 7) {
					case 0:
						param = 51;
						break;
					case 1:
						param = 20;
						break;
					case 2:
						param = 101;
						break;
					case 3:
						param = 76;
						break;
					case 4:
						param = 102;
						break;
					case 5:
						param = 68;
						break;
					default:
						param = 1;
						break;
				}
				xored[xorIndex] = (char)(xored[xorIndex] ^ (xorKeyVal ^ param));
				xorIndex++;
			} while (xorIndex < xored.length);
			k1[k1Index++] = new String(xored).intern();
			if ((index += partSize) < size) {
				partSize = k.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the remaining parts are packed in a second block with another key
			k = "";
			size = k.length();
			partSize = 2;
			index = -1;
			xorKeyVal = 74;
			lastBlock = true;
		}
		encodedLabels = k1;
		stateIdle = 0;
		stateBusy = 1;
		stateDone = 2;

		firstIndex = 0;
		signIndex = 0;
		inputIndex = 0;
		passwordIndex = 0;
		outputIndex = 0;
		verifyIndex = 0;
		keyIndex = 0;
		encryptIndex = 0;
		decryptIndex = 0;
		optionalIndex = -1;
	}
	/**
	 * Obtain buttons displayed in this component.
	 * @return array of buttons
	 */
	public OptionRow[] getButtons() {
		return this.buttons;
	}
	/**
	 * Instantiates a new operation panel.
	 * @param operation operation to make available
	 * @param signEnabled true to display signature related options
	 * @param verifyEnabled true to display the additional verification related option
	 * @param optionalEnabled true to display the optional row in verification mode
	 */
	public OperationPanel(final SignatureAction operation,
		final boolean signEnabled, final boolean verifyEnabled,
		final boolean optionalEnabled) {
		super();
		// non-zero until a previously built panel has changed the shared state
		final int flow = probe();
		this.signEnabled = signEnabled;
		this.verifyEnabled = verifyEnabled;
		this.operation = operation;
		this.optionalEnabled = optionalEnabled;
		this.index = stateIdle;
		int index = 0;
		if (flow != 0) {
			int count = 3;
			if (this.getVerifyEnabled()) {
				count++;
			}
			if (operation == SignatureAction.VERIFY) {
				if (this.getOptionalEnabled()) {
					count++;
				}
				if (this.getSignEnabled()) {
					count += 2;
				}
			} else if (this.getSignEnabled()) {
				count++;
			}
			this.buttons = new OptionRow[count];
		}
		final int fInd = index;
		buttons[index++] = new OptionRow((fInd + 1)
                + encodedLabels[14]
                + MessageManager
                .getMessage(encodedLabels[10]));
		firstIndex = index - 1;

		if (operation == SignatureAction.SIGN) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[6]));
			signIndex = index++;
		} else if (operation == SignatureAction.VERIFY) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[12]));
			verifyIndex = index++;
		} else if (operation == SignatureAction.ENCRYPT) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[2]));
			encryptIndex = index++;
		} else if (operation == SignatureAction.DECRYPT) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[7]));
			decryptIndex = index++;
		}

		if (this.getSignEnabled()) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[8]));
			passwordIndex = index++;
		}
		if (operation != SignatureAction.VERIFY) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[1]));
			inputIndex = index++;
		} else {
			if (this.getOptionalEnabled()) {
				buttons[index] = new OptionRow(
					(index + 1) + encodedLabels[14] + MessageManager
					.getMessage(encodedLabels[4]));
				optionalIndex = index++;
			}
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[5]));
			outputIndex = index++;
			if (this.getSignEnabled()) {
				buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
					.getMessage(encodedLabels[1]));
				inputIndex = index++;
			}
		}
		if (this.getVerifyEnabled()) {
			buttons[index] = new OptionRow((index + 1) + encodedLabels[14] + MessageManager
				.getMessage(encodedLabels[15]));
			keyIndex = index++;
		}

		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		final GroupLayout.ParallelGroup selection = layout.createParallelGroup(
			GroupLayout.LEADING);
		for (final OptionRow row : buttons) {
			selection.add(row, GroupLayout.DEFAULT_SIZE,
				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
		}
		layout.setHorizontalGroup(selection);
		final GroupLayout.ParallelGroup alignment = layout.
			createParallelGroup(GroupLayout.LEADING);
		final GroupLayout.SequentialGroup sequence =
			layout.createSequentialGroup();
		for (final OptionRow row : buttons) {
			sequence.add(row, GroupLayout.PREFERRED_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
		}
		sequence.addContainerGap(172, Short.MAX_VALUE);
		alignment.add(sequence);
		layout.setVerticalGroup(alignment);
		if (!CertificateEntry.isFlagSet()) {
			setState(flow + 1);
		}
	}
	/**
	 * Instantiates an operation panel with a fixed set of four rows.
	 * @param index identifier of current option
	 */
	public OperationPanel(final int index) {
		super();
		final boolean stateChanged = getState() != 0;
		this.index = index;
		this.buttons = new OptionRow[4];
		int idx;
		this.buttons[idx = 0] = new OptionRow((idx + 1)
            + encodedLabels[9]
            + MessageManager
            .getMessage(encodedLabels[11]));
		firstIndex = idx++;

		buttons[idx] = new OptionRow((idx + 1) + encodedLabels[14]
            + MessageManager.getMessage(encodedLabels[13]));
        signIndex = idx++;

		buttons[idx] = new OptionRow((idx + 1) + encodedLabels[14]
            + MessageManager.getMessage(encodedLabels[3]));
        passwordIndex = idx++;

		buttons[idx] = new OptionRow((idx + 1)
            + encodedLabels[14] + MessageManager
            .getMessage(encodedLabels[0]));
        inputIndex = idx++;

		final GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		final GroupLayout.ParallelGroup selection = layout.createParallelGroup(
			GroupLayout.LEADING);
		for (final OptionRow row : buttons) {
			selection.add(row, GroupLayout.DEFAULT_SIZE,
				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
			if (stateChanged) {
				break;
			}
			if (!stateChanged) {
				continue;
			}
			CertificateEntry.setFlag(!CertificateEntry.isFlagSet());
		}
		if (!stateChanged) {
			layout.setHorizontalGroup(selection);
		}
		final GroupLayout.ParallelGroup alignment = layout.
			createParallelGroup(GroupLayout.LEADING);
		final GroupLayout.SequentialGroup sequence =
			layout.createSequentialGroup();
		for (final OptionRow row : buttons) {
			sequence.add(row, GroupLayout.PREFERRED_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
			if (stateChanged) {
				return;
			}
		}
		sequence.addContainerGap(172, Short.MAX_VALUE);
		alignment.add(sequence);
		layout.setVerticalGroup(alignment);
	}
	/**
	 * Obtain flag indicating to display the additional verification related
	 * option.
	 *
	 * @return true, if the option is displayed
	 */
	public boolean getVerifyEnabled() {
		return verifyEnabled;
	}
	/**
	 * Set flag indicating to display the additional verification related
	 * option.
	 *
	 * @param verifyEnabled true, if the option is displayed
	 */
	public void setVerifyEnabled(final boolean verifyEnabled) {
		this.verifyEnabled = verifyEnabled;
	}
	/**
	 * Obtain flag indicating to display buttons required for signing.
	 *
	 * @return true, if buttons required for signing are displayed
	 */
	public boolean getSignEnabled() {
		return signEnabled;
	}
	/**
	 * Set flag indicating to display buttons required for signing.
	 *
	 * @param signEnabled true, if buttons required for signing are displayed
	 */
	public void setSignEnabled(final boolean signEnabled) {
		this.signEnabled = signEnabled;
	}
	/**
	 * Obtain flag indicating to display the optional row.
	 *
	 * @return true, if the optional row is displayed
	 */
	public boolean getOptionalEnabled() {
		return optionalEnabled;
	}
	/**
	 * Set flag indicating to display the optional row.
	 *
	 * @param optionalEnabled true, if the optional row is displayed
	 */
	public void setOptionalEnabled(final boolean optionalEnabled) {
		this.optionalEnabled = optionalEnabled;
	}
	/**
	 * Obtain selected option.
	 *
	 * @return identifier of current option
	 */
	public int getIndex() {
		return index;
	}
	public static void setState(final int state) {
		OperationPanel.state = state;
	}
	public static int getState() {
		return state;
	}

	public static int probe() {
	    return (getState() == 0) ? 88 : 0;
	}
}
