package pl.com.galmelix.crypto.library.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;

public class InfoFrame extends JFrame {

	private static final long serialVersionUID = -7237970627969755705L;

	public InfoFrame() {
		initComponents();
	}

	private void initComponents() {
		topPanel = new JPanel();
		headerPanel = new JPanel();
		nameLabel = new JLabel();
		valueLabel = new JLabel();
		infoPanel = new JPanel();
		dateLabel = new JLabel();
		keyLabel = new JLabel();
		borderPanel = new JPanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

		nameLabel.setText(strings[0]);

		valueLabel.setText(strings[4]);

		GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
		headerPanel.setLayout(headerPanelLayout);
		headerPanelLayout
				.setHorizontalGroup(headerPanelLayout.createParallelGroup(
						GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						headerPanelLayout
								.createSequentialGroup()
								.add(nameLabel,
										GroupLayout.DEFAULT_SIZE,
										174,
										Short.MAX_VALUE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(valueLabel,
										GroupLayout.PREFERRED_SIZE, 27,
										GroupLayout.PREFERRED_SIZE)));
		headerPanelLayout
				.setVerticalGroup(headerPanelLayout.createParallelGroup(
						GroupLayout.LEADING).add(
						headerPanelLayout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(valueLabel,
										GroupLayout.DEFAULT_SIZE, 22,
										Short.MAX_VALUE)
								.add(nameLabel,
										GroupLayout.DEFAULT_SIZE, 22,
										Short.MAX_VALUE)));

		dateLabel.setText(strings[1]);

		keyLabel.setText(strings[3]);

		GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout
				.setHorizontalGroup(infoPanelLayout.createParallelGroup(
						GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						infoPanelLayout
								.createSequentialGroup()
								.add(keyLabel,
										GroupLayout.PREFERRED_SIZE, 164,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED,
										16, Short.MAX_VALUE)
								.add(dateLabel,
										GroupLayout.PREFERRED_SIZE, 27,
										GroupLayout.PREFERRED_SIZE)));
		infoPanelLayout
				.setVerticalGroup(infoPanelLayout.createParallelGroup(
						GroupLayout.LEADING).add(
						infoPanelLayout
								.createParallelGroup(GroupLayout.BASELINE)
								.add(dateLabel,
										GroupLayout.PREFERRED_SIZE, 22,
										GroupLayout.PREFERRED_SIZE)
								.add(keyLabel,
										GroupLayout.PREFERRED_SIZE, 22,
										GroupLayout.PREFERRED_SIZE)));

		GroupLayout topPanelLayout = new GroupLayout(topPanel);
		topPanel.setLayout(topPanelLayout);
		topPanelLayout
				.setHorizontalGroup(topPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(headerPanel, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.add(infoPanel, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		topPanelLayout
				.setVerticalGroup(topPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(topPanelLayout
								.createSequentialGroup()
								.add(headerPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(infoPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(172, Short.MAX_VALUE)));

		borderPanel.setBorder(BorderFactory.createTitledBorder(null, MessageManager.getMessage(strings[5]), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(strings[2], Font.PLAIN, 11), new Color(0, 0, 0)));

		GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
		borderPanel.setLayout(borderPanelLayout);
		borderPanelLayout.setHorizontalGroup(borderPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(0, 191,
						Short.MAX_VALUE));
		borderPanelLayout.setVerticalGroup(borderPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(0, 158,
						Short.MAX_VALUE));

		GroupLayout contentsLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentsLayout);
		contentsLayout
				.setHorizontalGroup(contentsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(contentsLayout
								.createSequentialGroup()
								.add(contentsLayout
										.createParallelGroup(
												GroupLayout.TRAILING, false)
										.add(GroupLayout.LEADING, topPanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.add(GroupLayout.LEADING,
												borderPanel,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE))
								.addContainerGap(178, Short.MAX_VALUE)));
		contentsLayout
				.setVerticalGroup(contentsLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(contentsLayout
								.createSequentialGroup()
								.add(topPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										org.jdesktop.layout.LayoutStyle.RELATED)
								.add(borderPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(91, Short.MAX_VALUE)));

		pack();
	}

	public static void main(String args[]) {

		EventQueue.invokeLater(new InfoFrameLauncher());
	}

	private JPanel infoPanel;
	private JLabel nameLabel;
	private JLabel keyLabel;
	private JLabel valueLabel;
	private JLabel dateLabel;
	private JPanel topPanel;
	private JPanel headerPanel;
	private JPanel borderPanel;

	private static final String[] strings;

	// Decodes the packed UI strings: two blocks of XOR-encoded parts, each block with its own key.
	static {
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0005';
		int position = -1;
		int key = 41;
		boolean lastBlock = false;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 57;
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
			partLength = '\u0005';
			position = -1;
			key = 121;
			lastBlock = true;
		}
		strings = decoded;
	}
}
