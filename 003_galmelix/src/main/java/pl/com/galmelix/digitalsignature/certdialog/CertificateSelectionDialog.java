/*
 * Runs a dialog where the user picks a primary certificate in the top panel and an alternate
 * certificate in the bottom panel, both taken from a CertificateSource, with PIN unlocking, detail
 * views and an OK/Cancel pair. The mode value chooses which panels are shown and which checks gate
 * the OK button: 0 uses both panels, 1 only the top one and 2 only the bottom one. Listener,
 * thread and worker classes reach the private handlers and fields only through the package-level
 * static accessors at the end, and refreshCombos stays a no-op until setLoaded has set loaded to
 * true. The two info methods redraw a panel's text and icon and then call updateOkButton, so the
 * OK state follows the current selections. onOk and onCancel store the outcome, which callers read
 * through isCancelled and the two certificate getters once the dialog has been disposed.
 */
package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.CaCertificateInfo;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.CaCertificateStore;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.events.EventLogger;
import pl.com.galmelix.events.EventType;
import pl.com.galmelix.runtime.environment.SystemCheck;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.XmlException;

public class CertificateSelectionDialog extends CertificateEntry implements CertificateSelection {

	private static final long serialVersionUID = -6224563989579646516L;

	/**
	 * Panel mode, replaced by the constructor argument: 0 shows both panels, 1 only the top and 2
	 * only the bottom. For any other value updateOkButton matches no case, so OK stays disabled.
	 */
	private int mode = -1;

	private CertificateSource certSource = null;

	/**
	 * Gate for refreshCombos, so the combo models are only rebuilt once the certificate source has
	 * been marked ready through setLoaded.
	 */
	private boolean loaded = false;

	/**
	 * Held for the worker code, which sets and reads it only through setWorker and getWorker.
	 */
	private SelectionWorker worker = null;

	private SelectionTask task = null;

	/**
	 * Result of onOk, cleared by onCancel; callers read it through getSelectedCertificate.
	 */
	private KeyCertInfo selectedCert = null;

	/**
	 * Alternate result set by onOk, either from the bottom combo or, in single-certificate mode,
	 * the same object as selectedCert.
	 */
	private KeyCertInfo alternateCert = null;

	/**
	 * Index saved by unlockTopCertificate before refreshCombos swaps in a new model, so the same
	 * entry can be selected again afterwards.
	 */
	private int topSelectionIndex = 0;

	/**
	 * Bottom-combo counterpart of topSelectionIndex, saved by unlockBottomCertificate.
	 */
	private int bottomSelectionIndex = 0;

	private Logger logger = null;

	/**
	 * Set by onCancel and by setCancelled; not changed by onOk or by closing the window.
	 */
	private boolean cancelled = false;

	/**
	 * Parent used for the certificate detail dialogs and the PIN dialogs opened from this dialog.
	 */
	JDialog owner = null;

	/**
	 * True while chooseCertificate runs; startTask passes its current value to the new
	 * SelectionTaskThread and then resets it.
	 */
	private boolean busy = false;

	private JButton okButton;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JButton topUnlockButton;
	private JComboBox topCombo;
	private JLabel topIconLabel;
	private JLabel topInfoLabel;
	private JPanel topPanel;
	private JScrollPane topScroll;
	private JButton bottomUnlockButton;
	private JComboBox bottomCombo;
	private JLabel bottomIconLabel;
	private JLabel bottomInfoLabel;
	private JPanel bottomPanel;
	private JScrollPane bottomScroll;
	private JPanel checkPanel;
	private JCheckBox showAllCheckBox;
	private JButton topChangePinButton;
	private JButton topDetailsButton;
	private JButton bottomDetailsButton;
	private JButton bottomChangePinButton;

	/**
	 * Shared by all instances; set to 32 by the static initializer and read by getMask through
	 * getGuard.
	 */
	private static int guardFlag;
	/**
	 * Table of 27 entries filled once by the static initializer; entries serve as MessageManager
	 * keys, font names and literal button texts.
	 */
	private static final String[] strings;

	// Decodes the string table used by this dialog.
	static {
		// The array has room for 27 entries; count is the next free slot and grows across both
		// tables.
		String[] decoded = new String[27];
		int count = 0;
		// Set before any other step, so once the class is initialized getMask returns 0 unless
		// setGuard(0) is called later.
		setGuard(32);
		String encoded = "";
		int encodedLength = "".length();
		int partLength = 6;
		int position = -1;
		int key = 80;
		boolean secondTable = false;

		while (true) {
			// position starts at -1 so the first chunk begins at 0; after each chunk it points at
			// the length character, and this increment steps past it.
			position++;
			// Copies one chunk of partLength characters into a buffer that is changed in place and
			// then turned into an entry.
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends only on the character's place within the chunk modulo 7, so the
				// eighth character reuses the mask of the first.
				switch (index % 7) {
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 23;
					break;
				}
				// Each character is XORed with key ^ mask; key stays fixed for a whole table while
				// mask cycles.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				// The character right after a chunk holds the length of the next chunk as its
				// numeric char value.
				partLength = encoded.charAt(position);
				continue;
			}
			// The loop ends only when the second table is used up; running out of the first table
			// switches tables below.
			if (secondTable) {
				break;
			}
			// The second table starts again at position -1 with its own chunk length of 7 and key
			// of 48, while count keeps going so its entries follow those of the first.
			encoded = "";
			encodedLength = "".length();
			partLength = 7;
			position = -1;
			key = 48;
			secondTable = true;
		}
		// Published only after both tables are processed, so every index read elsewhere refers to
		// a filled slot.
		strings = decoded;
	}

	public CertificateSelectionDialog(JDialog owner, boolean modal, int mode, CertificateSource certificateSource, Logger logger) {

		// The superclass takes the owner and modality; the owner is also kept in a field for the
		// child dialogs.
		super(owner, modal);

		this.owner = owner;

		this.mode = mode;

		this.certSource = certificateSource;

		this.logger = logger;

		// Components have to exist before the labels and buttons below are reset and the
		// layout-dependent sizing runs.
		initComponents();

		// Both panels start empty with Unlock disabled until a selection fills them through the
		// info methods.
		topInfoLabel.setText(null);
		topIconLabel.setIcon(null);
		topIconLabel.setToolTipText(null);
		topUnlockButton.setEnabled(false);

		bottomInfoLabel.setText(null);
		bottomIconLabel.setIcon(null);
		bottomIconLabel.setToolTipText(null);
		bottomUnlockButton.setEnabled(false);

		// Inherited setup and placement run after the components are built and before the height
		// is adjusted for the mode.
		initDialog();

		positionOver(owner);

		if (mode != 0) {

			// In modes 1 and 2 one panel is hidden below, so the packed height is cut by the top
			// panel's height; both panels are built with the same layout and sizes.
			this.setSize(this.getWidth(), this.getHeight() - topPanel.getHeight());

			this.setTitle(MessageManager.getMessage(strings[21]));

		} else {

			setTitle(MessageManager.getMessage(strings[5]));

		}

		// A single renderer instance draws the entries of both combo boxes.
		KeyCertCellRenderer renderer = new KeyCertCellRenderer();

		topCombo.setRenderer(renderer);
		bottomCombo.setRenderer(renderer);

		if (mode == 1) {

			bottomPanel.setVisible(false);
		}

		if (mode == 2) {

			topPanel.setVisible(false);
		}

		// Enter presses OK, which only acts while updateOkButton keeps it enabled.
		getRootPane().setDefaultButton(okButton);

	}

	/**
	 * Creates every component, connects each one to a listener object that is given this dialog,
	 * stacks the check panel, top panel, bottom panel and button panel with GroupLayout, and packs
	 * the window.
	 */
	private void initComponents() {

		topPanel = new JPanel();
		topCombo = new JComboBox<>();
		topIconLabel = new JLabel();
		topUnlockButton = new JButton();
		topScroll = new JScrollPane();
		topInfoLabel = new JLabel();
		topDetailsButton = new JButton();

		bottomPanel = new JPanel();
		bottomCombo = new JComboBox<>();
		bottomIconLabel = new JLabel();
		bottomUnlockButton = new JButton();
		bottomScroll = new JScrollPane();
		bottomInfoLabel = new JLabel();

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		checkPanel = new JPanel();
		showAllCheckBox = new JCheckBox();
		topChangePinButton = new JButton();
		topDetailsButton = new JButton();
		bottomDetailsButton = new JButton();
		bottomChangePinButton = new JButton();

		// Closing disposes the dialog, and the listener added next routes the closing event to
		// onWindowClosing.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(MessageManager.getMessage(strings[23]));
		setResizable(false);
		addWindowListener(new DialogWindowListener(this));

		// The top panel's border font name comes from a different table entry than the one used
		// for the other fonts.
		topPanel.setBorder(BorderFactory.createTitledBorder(null,
				MessageManager.getMessage(strings[19]), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font(strings[11], Font.PLAIN, 11)));

		topCombo.setFont(new Font(strings[18], Font.PLAIN, 11));
		topCombo.addItemListener(new TopComboListener(this));

		topUnlockButton.setFont(new Font(strings[18], Font.PLAIN, 10));
		topUnlockButton.setText(MessageManager.getMessage(strings[25]));
		topUnlockButton.addActionListener(new TopUnlockListener(this));

		topInfoLabel.setFont(new Font(strings[18], Font.PLAIN, 11));
		topInfoLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		topScroll.setViewportView(topInfoLabel);

		topDetailsButton.setFont(new Font(strings[18], Font.PLAIN, 10));
		// This text is taken straight from the table, not looked up through MessageManager like
		// the other labels.
		topDetailsButton.setText(strings[13]);
		topDetailsButton.addActionListener(new TopDetailsListener(this));

		GroupLayout topPanelLayout = new GroupLayout(topPanel);
		topPanel.setLayout(topPanelLayout);
		topPanelLayout.setHorizontalGroup(topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(topPanelLayout
				.createSequentialGroup()
				.addContainerGap()
				.add(topPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING, topScroll, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
						.add(GroupLayout.TRAILING, topCombo, 0, 588, Short.MAX_VALUE)
						.add(topPanelLayout
								.createSequentialGroup()
								.add(topIconLabel)
								.add(topDetailsButton)
								.addPreferredGap(LayoutStyle.RELATED, 507, Short.MAX_VALUE)
								.add(topUnlockButton)))
				.addContainerGap()));
		topPanelLayout.setVerticalGroup(topPanelLayout.createParallelGroup(GroupLayout.LEADING).add(topPanelLayout
				.createSequentialGroup()
				.add(topCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(topScroll, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.RELATED)
				.add(topPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(topIconLabel).add(topUnlockButton)
						.add(topDetailsButton))));

		bottomPanel.setBorder(BorderFactory.createTitledBorder(null,
				MessageManager.getMessage(strings[2]), TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, new Font(strings[18], Font.PLAIN, 11)));

		bottomCombo.setFont(new Font(strings[18], Font.PLAIN, 11));
		bottomCombo.addItemListener(new BottomComboListener(this));

		bottomUnlockButton.setFont(new Font(strings[18], Font.PLAIN, 10));
		bottomUnlockButton.setText(MessageManager.getMessage(strings[3]));
		bottomUnlockButton.addActionListener(new BottomUnlockListener(this));

		bottomInfoLabel.setFont(new Font(strings[18], Font.PLAIN, 11));
		bottomInfoLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		bottomScroll.setViewportView(bottomInfoLabel);

		bottomDetailsButton.setFont(new Font(strings[18], Font.PLAIN, 10));
		bottomDetailsButton.setText(strings[0]);
		bottomDetailsButton.addActionListener(new BottomDetailsListener(this));

		GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
		bottomPanel.setLayout(bottomPanelLayout);
		bottomPanelLayout.setHorizontalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				bottomPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(bottomPanelLayout
								.createParallelGroup(GroupLayout.TRAILING)
								.add(GroupLayout.LEADING, bottomScroll, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
								.add(bottomCombo, 0, 588, Short.MAX_VALUE)
								.add(GroupLayout.LEADING,
										bottomPanelLayout
												.createSequentialGroup()
												.add(bottomIconLabel)
												.add(bottomDetailsButton)
												.addPreferredGap(LayoutStyle.RELATED, 507, Short.MAX_VALUE)
												.add(bottomUnlockButton)))
						.addContainerGap()));
		bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				bottomPanelLayout
						.createSequentialGroup()
						.add(bottomCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(bottomScroll, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(bottomPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(bottomIconLabel)
								.add(bottomDetailsButton).add(bottomUnlockButton))));

		okButton.setFont(new Font(strings[18], Font.PLAIN, 11));
		okButton.setText(MessageManager.getMessage(strings[15]));
		// OK starts disabled; only updateOkButton enables it, once the current selections pass all
		// checks.
		okButton.setEnabled(false);
		okButton.addActionListener(new OkButtonListener(this));
		buttonPanel.add(okButton);

		cancelButton.setFont(new Font(strings[18], Font.PLAIN, 11));
		cancelButton.setText(MessageManager.getMessage(strings[7]));
		cancelButton.setPreferredSize(new Dimension(75, 23));
		cancelButton.addActionListener(new CancelButtonListener(this));
		buttonPanel.add(cancelButton);

		showAllCheckBox.setFont(new Font(strings[18], Font.PLAIN, 11));
		// Starts checked, so the first refresh lists all certificates rather than the filtered
		// set.
		showAllCheckBox.setSelected(true);
		// The label joins two literal table entries around one localized message.
		showAllCheckBox.setText(strings[26]
				+ MessageManager.getMessage(strings[22])
				+ strings[4]);
		showAllCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		showAllCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
		showAllCheckBox.setMargin(new Insets(0, 0, 0, 0));
		showAllCheckBox.setVerticalAlignment(SwingConstants.TOP);
		showAllCheckBox.setVerticalTextPosition(SwingConstants.TOP);
		showAllCheckBox.addItemListener(new ShowAllListener(this));

		topChangePinButton.setFont(new Font(strings[18], Font.PLAIN, 11));
		topChangePinButton.setText(MessageManager.getMessage(strings[17]));
		topChangePinButton.addActionListener(new TopChangePinListener(this));

		bottomChangePinButton.setFont(new Font(strings[18], Font.PLAIN, 11));
		bottomChangePinButton.setText(MessageManager.getMessage(strings[16]));
		bottomChangePinButton.addActionListener(new BottomChangePinListener(this));

		GroupLayout checkPanelLayout = new GroupLayout(checkPanel);
		checkPanel.setLayout(checkPanelLayout);
		checkPanelLayout.setHorizontalGroup(checkPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				checkPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(showAllCheckBox, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE)
						.add(166, 166, 166)
						.add(checkPanelLayout.createParallelGroup().add(topChangePinButton)
								.add(bottomChangePinButton)).addContainerGap()));
		checkPanelLayout.setVerticalGroup(checkPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
				checkPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(checkPanelLayout.createParallelGroup(GroupLayout.LEADING).add(topChangePinButton)
								.add(showAllCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)).add(bottomChangePinButton).addContainerGap()));

		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				GroupLayout.TRAILING,
				layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.TRAILING)
								.add(GroupLayout.LEADING, checkPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(GroupLayout.LEADING, topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(GroupLayout.LEADING, bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.add(GroupLayout.LEADING, buttonPanel, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE))
						.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				layout.createSequentialGroup().addContainerGap()
						.add(checkPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.RELATED)
						.add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(33, Short.MAX_VALUE)));

		// The packed size is the starting point that the constructor shrinks in modes other than
		// 0.
		pack();

	}

	// <-- EVENT HANDLERS

	private void showBottomCertificate(ActionEvent evt) {

		// With an empty combo this is null, and it is passed on unchanged.
		KeyCertInfo info = (KeyCertInfo) bottomCombo.getSelectedItem();

		CertificateDialogs.showCertificate(owner, info);

	}

	private void showTopCertificate(ActionEvent evt) {

		KeyCertInfo info = (KeyCertInfo) topCombo.getSelectedItem();

		CertificateDialogs.showCertificate(owner, info);

	}

	private void startTask(ActionEvent evt) {
		
		// The top change-PIN button stays disabled from here on; this method never enables it
		// again.
		topChangePinButton.setEnabled(false);
		
		// The thread receives busy as it is now, so a call from chooseCertificate passes true and
		// a call from window closing normally passes false.
		new SelectionTaskThread(this, busy).start();
		
		// Cleared after the thread has been given the old value.
		busy = false;
	}

	/**
	 * Offers CA certificates from the store when there are any, and otherwise the hardware
	 * providers from the settings; after either modal dialog closes it starts the selection task.
	 */
	private void chooseCertificate(ActionEvent evt) {
		busy = true;
		// A null result after a load error is handled the same way as an empty list.
		List<CaCertificateInfo> certList = loadCertificateList();
		if (certList != null && !certList.isEmpty()) {
			CertificateListDialog certListDialog = new CertificateListDialog(this, true, certList);
			if (certListDialog != null) {
				// The list dialog is created modal, so setVisible blocks until the user closes it
				// and dispose runs after that.
				certListDialog.setVisible(true);
				certListDialog.dispose();
				startTask(null);
			}
			// This path returns early, so the hardware-provider dialog is not shown when CA
			// certificates exist.
			busy = false;
			return;
		}

		Settings settings = Settings.getInstance();

		// With no settings instance neither dialog appears and no task is started.
		if (settings != null) {
			HardwareProviderDialog providerSingleDialog = new HardwareProviderDialog(this, true, settings.getSigning().getHardwareProviders());

			if (providerSingleDialog != null) {
				providerSingleDialog.setVisible(true);
				providerSingleDialog.dispose();
				startTask(null);
			}
		}
		busy = false;
	}

	/**
	 * Returns the stored CA certificates, or null when loading throws one of the three caught
	 * exceptions; the stack trace is printed and nothing is rethrown.
	 */
	private List<CaCertificateInfo> loadCertificateList() {
		List<CaCertificateInfo> caCertList = null;
		try {
			caCertList = CaCertificateStore.loadCertificates();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (TransportException e1) {
			e1.printStackTrace();
		} catch (XmlException e) {
			e.printStackTrace();
		}

		return caCertList;

	}

	private void onWindowClosing(WindowEvent evt) {

		// Closing the window starts the task just as confirming a choice does, and it leaves
		// cancelled unchanged.
		startTask(null);
	}

	/**
	 * Rebuilds the models of the combos in use for the current mode, listing all certificates when
	 * the check box is ticked and the filtered set otherwise, then tries to select the saved index
	 * again.
	 */
	private void refreshCombos(ItemEvent evt) {

		// Calls made before loading has been flagged, such as an early check-box change, do
		// nothing.
		if (!loaded)
			return;

		if (this.showAllCheckBox.isSelected()) {

			if (mode == 0 || mode == 1) {

				DefaultComboBoxModel newModel = new DefaultComboBoxModel();

				// Passing true asks the source for the full list; the filtered branch below passes
				// false.
				KeyCertInfo[] certs = certSource.getCertificates(true, null);

				for (int i = 0; i < certs.length; i++) {

					newModel.addElement(certs[i]);
				}

				topCombo.setModel(newModel);

				// The saved index is applied only if it is in range; with 3 entries and a saved
				// index of 5 the new model keeps its own default selection, its first element.
				if (topCombo.getItemCount() > 0 && topSelectionIndex < topCombo.getItemCount()) {
					topCombo.setSelectedIndex(topSelectionIndex);
				}

				// In this branch the info panel is refreshed even when the saved index was out of
				// range or the list is empty, which clears the panel.
				updateTopInfo(null);

			}

			if (mode == 0 || mode == 2) {

				DefaultComboBoxModel newModel = new DefaultComboBoxModel();

				KeyCertInfo[] certs = certSource.getAlternateCertificates(true, null);

				for (int i = 0; i < certs.length; i++) {

					newModel.addElement(certs[i]);
				}

				bottomCombo.setModel(newModel);

				if (bottomCombo.getItemCount() > 0 && bottomSelectionIndex < bottomCombo.getItemCount()) {
					bottomCombo.setSelectedIndex(bottomSelectionIndex);
				}

				updateBottomInfo(null);

			}

		} else {

			// The full lists are requested here and the results are dropped before the filtered
			// lists are requested below.
			certSource.getCertificates(true, null);
			certSource.getAlternateCertificates(true, null);

			if (mode == 0 || mode == 1) {

				DefaultComboBoxModel newModel = new DefaultComboBoxModel();

				KeyCertInfo[] certs = certSource.getCertificates(false, null);

				for (int i = 0; i < certs.length; i++) {

					newModel.addElement(certs[i]);
				}

				topCombo.setModel(newModel);

				if (topCombo.getItemCount() > 0 && topSelectionIndex < topCombo.getItemCount()) {

					topCombo.setSelectedIndex(topSelectionIndex);

					// Unlike the show-all branch, the info panel is refreshed only when a saved
					// index could be applied, so an empty filtered list leaves the old panel
					// content.
					updateTopInfo(null);
				}

			}

			if (mode == 0 || mode == 2) {

				// Bottom combo refresh
				DefaultComboBoxModel newModel = new DefaultComboBoxModel();

				KeyCertInfo[] certs = certSource.getAlternateCertificates(false, null);

				for (int i = 0; i < certs.length; i++) {

					newModel.addElement(certs[i]);
				}

				bottomCombo.setModel(newModel);

				if (bottomCombo.getItemCount() > 0 && bottomSelectionIndex < bottomCombo.getItemCount()) {

					bottomCombo.setSelectedIndex(bottomSelectionIndex);

					updateBottomInfo(null);
				}

			}
		}
	}

	/**
	 * Shows the selected alternate certificate in one of three states, unlocked, locked or nothing
	 * selected, and in every state ends by recomputing the OK button.
	 */
	private void updateBottomInfo(ItemEvent evt) {

		KeyCertInfo info = (KeyCertInfo) bottomCombo.getSelectedItem();

		if (info != null) {

			if (!info.isLocked()) {

				// The HTML text and the 32-pixel icon come from helper methods that get the
				// certificate and a size.
				bottomInfoLabel.setText(pl.com.galmelix.digitalsignature.util.CertificateHtml.certInfoHtml(info, 560));
				bottomIconLabel.setIcon(pl.com.galmelix.digitalsignature.util.CertificateHtml.getCertificateIcon(info.getCertificateType(), 32));

				// The verifier runs first; certSource.isValid is asked only when it passes and the
				// system validity check is on.
				boolean valid = pl.com.galmelix.verification.CertificateVerifier.verify(info);

				if (!valid) {

					// The warning text is drawn centered and red on the icon label itself.
					bottomIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
					bottomIconLabel.setForeground(Color.RED);
					bottomIconLabel.setText(MessageManager.getMessage(strings[12]));

				} else if (SystemCheck.isValidityCheckEnabled()) {

					valid = certSource.isValid(info);

					if (!valid) {

						bottomIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
						bottomIconLabel.setForeground(Color.RED);
						bottomIconLabel.setText(MessageManager.getMessage(strings[10]));

					} else {

						// The label is reused between selections, so an earlier warning has to be
						// cleared when the certificate is valid.
						bottomIconLabel.setText("");

					}

				} else {

					bottomIconLabel.setText("");
				}

				bottomIconLabel.setToolTipText(pl.com.galmelix.digitalsignature.util.CertificateHtml.getCertificateTypeName(info.getCertificateType()));

				// In the unlocked state Unlock is enabled and Details is hidden; the locked branch
				// below does the opposite.
				bottomUnlockButton.setEnabled(true);

				bottomDetailsButton.setVisible(false);

				updateOkButton();

				return;

			} else {

				// Locked entries get the status icon and a title tooltip in place of the type icon
				// and type name.
				bottomIconLabel.setIcon(pl.com.galmelix.digitalsignature.util.CertificateHtml.getStatusIcon(32));
				bottomInfoLabel.setText(pl.com.galmelix.digitalsignature.util.CertificateHtml.certInfoHtml(info, 560));
				bottomIconLabel.setToolTipText(pl.com.galmelix.digitalsignature.util.CertificateHtml.getTitle());
				bottomUnlockButton.setEnabled(false);
				bottomIconLabel.setText("");
				bottomDetailsButton.setVisible(true);

				updateOkButton();

				return;
			}

		} else {

			// An empty combo clears the panel and disables Unlock.
			bottomInfoLabel.setText(null);
			bottomIconLabel.setIcon(null);
			bottomIconLabel.setToolTipText(null);
			bottomUnlockButton.setEnabled(false);

		}

		bottomDetailsButton.setVisible(false);

		updateOkButton();

	}

	private void onCancel(ActionEvent evt) {

		// Both results are cleared so the getters return null after a cancel, whatever was chosen
		// before.
		cancelled = true;

		selectedCert = null;

		alternateCert = null;

		EventLogger.log(Level.INFO, EventType.CERTIFICATE_SET_CANCEL);

		dispose();
	}

	// <-- PRIVATE INTERFACE

	private void updateTopInfo(ItemEvent evt) {

		// Top-panel counterpart of updateBottomInfo with the same three states and the same check
		// order.
		KeyCertInfo info = (KeyCertInfo) topCombo.getSelectedItem();

		if (info != null) {

			if (!info.isLocked()) {

				topInfoLabel.setText(pl.com.galmelix.digitalsignature.util.CertificateHtml.certInfoHtml(info, 560));
				topIconLabel.setIcon(pl.com.galmelix.digitalsignature.util.CertificateHtml.getCertificateIcon(info.getCertificateType(), 32));

				// The verifier result decides the first warning; certSource.isValid adds a second
				// one only if the validity check is enabled.
				boolean valid = pl.com.galmelix.verification.CertificateVerifier.verify(info);

				if (!valid) {

					topIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
					topIconLabel.setForeground(Color.RED);
					topIconLabel.setText(MessageManager.getMessage(strings[24]));

				} else if (SystemCheck.isValidityCheckEnabled()) {

					valid = certSource.isValid(info);

					if (!valid) {

						topIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
						topIconLabel.setForeground(Color.RED);
						topIconLabel.setText(MessageManager.getMessage(strings[1]));

					} else {

						topIconLabel.setText("");

					}

				} else {

					topIconLabel.setText("");
				}

				topIconLabel.setToolTipText(pl.com.galmelix.digitalsignature.util.CertificateHtml.getCertificateTypeName(info.getCertificateType()));

				topUnlockButton.setEnabled(true);

				topDetailsButton.setVisible(false);

				updateOkButton();

				return;

			} else {

				topIconLabel.setIcon(pl.com.galmelix.digitalsignature.util.CertificateHtml.getStatusIcon(32));
				topInfoLabel.setText(pl.com.galmelix.digitalsignature.util.CertificateHtml.certInfoHtml(info, 560));
				topIconLabel.setToolTipText(pl.com.galmelix.digitalsignature.util.CertificateHtml.getTitle());
				topUnlockButton.setEnabled(false);
				topIconLabel.setText("");
				topDetailsButton.setVisible(true);

				updateOkButton();

				return;
			}

		} else {

			topInfoLabel.setText(null);
			topIconLabel.setIcon(null);
			topIconLabel.setToolTipText(null);
			topUnlockButton.setEnabled(false);

		}

		topDetailsButton.setVisible(false);

		updateOkButton();

	}

	private void onOk(ActionEvent evt) {

		// The top selection is stored in every mode; in mode 2 it is null unless something else
		// fills the top combo, since refreshCombos fills it only in modes 0 and 1.
		selectedCert = (KeyCertInfo) topCombo.getSelectedItem();

		// In single-certificate mode the alternate is the same object as the primary, whatever is
		// selected in the bottom combo.
		if (SystemCheck.isSingleCertificateMode()) {
			alternateCert = selectedCert;

			this.dispose();

			return;
		}

		// A disabled bottom combo leaves alternateCert at its earlier value, which is null unless
		// set before.
		if (bottomCombo.isEnabled()) {

			alternateCert = (KeyCertInfo) bottomCombo.getSelectedItem();

		}

		this.dispose();

	}

	/**
	 * Builds the OK state as a short-circuit chain for the certificates the mode uses: the source
	 * must accept them, the verifier must pass them, and when the validity check is on
	 * certSource.isValid must also pass them.
	 */
	private void updateOkButton() {

		boolean passed = false;

		switch (mode) {

		case 0:

			KeyCertInfo topCert = (KeyCertInfo) topCombo.getSelectedItem();
			KeyCertInfo bottomCert = (KeyCertInfo) bottomCombo.getSelectedItem();

			// In mode 0 the top certificate is checked first; if the source rejects it, nothing
			// else is called and OK stays disabled.
			passed = certSource.accepts(topCert);

			if (passed) {

				passed = certSource.acceptsAlternate(bottomCert);

			}

			if (passed) {

				passed = true;

			} else {

				passed = false;

			}

			if (passed) {

				passed = pl.com.galmelix.verification.CertificateVerifier.verify(topCert);
			}
			if (passed) {

				passed = pl.com.galmelix.verification.CertificateVerifier.verify(bottomCert);

			}

			if (passed) {

				passed = true;

			} else {

				passed = false;

			}

			// Example: with the validity check off and both certificates accepted and verified,
			// isValid is never called and OK is enabled.
			if (passed && SystemCheck.isValidityCheckEnabled()) {

				if (passed) {

					passed = certSource.isValid(topCert);

				}
				if (passed) {

					passed = certSource.isValid(bottomCert);

				}

				if (passed) {

					passed = true;

				} else {

					passed = false;

				}
			}

			break;

		case 1:

			KeyCertInfo cert = (KeyCertInfo) topCombo.getSelectedItem();

			passed = certSource.accepts(cert);

			if (passed) {

				passed = pl.com.galmelix.verification.CertificateVerifier.verify(cert);

			}

			if (passed) {

				passed = true;

			} else {

				passed = false;

			}

			if (passed && SystemCheck.isValidityCheckEnabled()) {

				if (passed) {

					passed = certSource.isValid(cert);

				}

				if (passed) {

					passed = true;

				} else {

					passed = false;
				}
			}

			break;

		case 2:

			// Reuses the variable declared in case 1, which is in scope for the whole switch body.
			cert = (KeyCertInfo) bottomCombo.getSelectedItem();

			passed = certSource.acceptsAlternate(cert);

			if (passed) {

				passed = pl.com.galmelix.verification.CertificateVerifier.verify(cert);

			}

			if (passed) {

				passed = true;

			} else {

				passed = false;

			}

			if (passed && SystemCheck.isValidityCheckEnabled()) {

				if (passed) {

					passed = certSource.isValid(cert);

				}

				if (passed) {

					passed = true;

				} else {

					passed = false;

				}
			}

			break;
		}

		// The result of the switch decides OK; a mode that matches no case leaves passed false.
		okButton.setEnabled(passed);

	}

	private void unlockTopCertificate(ActionEvent evt) {

		KeyCertInfo info = (KeyCertInfo) topCombo.getSelectedItem();

		// Saved before the prompt because refreshCombos replaces the model and would otherwise
		// lose the selection.
		topSelectionIndex = topCombo.getSelectedIndex();

		if (info != null) {

			boolean unLocked = false;

			// Prompts again after each wrong PIN; a null PIN, meaning the dialog gave none, ends
			// the loop without unlocking.
			do {

				PinDialog unlockDialog = CertificateDialogs.createPinDialog(owner, info, strings[6], strings[14], false, true);

				unlockDialog.setVisible(true);

				char[] pin = unlockDialog.getPin();

				if (pin != null) {

					// The combos are rebuilt after every attempt, including failed ones; wrong PIN
					// twice and then no PIN gives three prompts and two refreshes.
					unLocked = info.unLock(pin);

					refreshCombos(null);

				} else {

					unLocked = true;
				}

			} while (!unLocked);
		}

	}

	private void unlockBottomCertificate(ActionEvent evt) {

		KeyCertInfo info = (KeyCertInfo) bottomCombo.getSelectedItem();

		// Saved for the same reason as in unlockTopCertificate: refreshCombos swaps the model.
		bottomSelectionIndex = bottomCombo.getSelectedIndex();

		if (info != null) {

			boolean unLocked = false;

			do {

				// Same prompt loop as for the top panel, with the bottom panel's title and message
				// entries.
				PinDialog unlockDialog = CertificateDialogs.createPinDialog(owner, info, strings[9], strings[8], false, true);

				unlockDialog.setVisible(true);

				char[] pin = unlockDialog.getPin();

				if (pin != null) {

					unLocked = info.unLock(pin);

					refreshCombos(null);

				} else {

					unLocked = true;
				}

			} while (!unLocked);
		}
	}

	// <-- PUBLIC INTERFACE

	public boolean isCancelled() {

		return cancelled;
	}

	public KeyCertInfo getSelectedCertificate() {

		if (selectedCert == null) {

			return null;
		}

		// A certificate of undetermined type is reported as no selection, even though the field
		// keeps it.
		if (selectedCert.getCertificateType() == SupportedCertificateType.NON_DETERMINED) {

			return null;
		}

		return selectedCert;
	}

	public KeyCertInfo getAlternateCertificate() {

		if (alternateCert == null) {

			return null;
		}

		// Same rule as getSelectedCertificate: an undetermined type is reported as null.
		if (alternateCert.getCertificateType() == SupportedCertificateType.NON_DETERMINED) {

			return null;
		}

		return alternateCert;
	}

	private void showErrorMessage(String error) {
		try {
			// invokeAndWait blocks the calling thread until the message task has run on the event
			// thread; Swing throws an Error when it is called from the event thread itself, and
			// catch Exception does not catch that.
			SwingUtilities.invokeAndWait(new ErrorMessageTask(this, error));

		} catch (Exception e) {

			if (logger != null) {

				// Failures are only logged, and only when a logger was supplied; otherwise they
				// are dropped.
				logger.log(Level.SEVERE, MessageManager.getMessage(strings[20]), e);
			}
		}
	}

	// Accessors used by the listener and worker classes of this dialog.

	static void handleWindowClosing(CertificateSelectionDialog dialog, WindowEvent event) {
		dialog.onWindowClosing(event);
	}

	static boolean setCancelled(CertificateSelectionDialog dialog, boolean cancelled) {
		// Returns the argument, not the previous value, so a caller can use the call inside an
		// expression.
		dialog.cancelled = cancelled;
		return cancelled;
	}

	static void handleTopSelection(CertificateSelectionDialog dialog, ItemEvent event) {
		dialog.updateTopInfo(event);
	}

	static void handleShowTop(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.showTopCertificate(event);
	}

	static void handleUnlockTop(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.unlockTopCertificate(event);
	}

	static void handleBottomSelection(CertificateSelectionDialog dialog, ItemEvent event) {
		dialog.updateBottomInfo(event);
	}

	static void handleShowBottom(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.showBottomCertificate(event);
	}

	static void handleUnlockBottom(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.unlockBottomCertificate(event);
	}

	static void handleOk(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.onOk(event);
	}

	static void handleCancel(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.onCancel(event);
	}

	static void handleShowAllChange(CertificateSelectionDialog dialog, ItemEvent event) {
		dialog.refreshCombos(event);
	}

	static boolean setBusy(CertificateSelectionDialog dialog, boolean busy) {
		// Only affects the value the next startTask passes on, since startTask resets busy right
		// after starting its thread.
		dialog.busy = busy;
		return busy;
	}

	static void handleStartTask(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.startTask(event);
	}

	static void handleChooseCertificate(CertificateSelectionDialog dialog, ActionEvent event) {
		dialog.chooseCertificate(event);
	}

	static boolean setLoaded(CertificateSelectionDialog dialog, boolean loaded) {
		// Setting this to true is what lets refreshCombos fill the combo boxes.
		dialog.loaded = loaded;
		return loaded;
	}

	static SelectionWorker setWorker(CertificateSelectionDialog dialog, SelectionWorker worker) {
		dialog.worker = worker;
		return worker;
	}

	static SelectionWorker getWorker(CertificateSelectionDialog dialog) {
		return dialog.worker;
	}

	static boolean isLoaded(CertificateSelectionDialog dialog) {
		return dialog.loaded;
	}

	static CertificateSource getCertSource(CertificateSelectionDialog dialog) {
		return dialog.certSource;
	}

	static SelectionTask setTask(CertificateSelectionDialog dialog, SelectionTask task) {
		// Like the other setters here, hands back the value it was given.
		dialog.task = task;
		return task;
	}

	static SelectionTask getTask(CertificateSelectionDialog dialog) {
		return dialog.task;
	}

	static Logger getLogger(CertificateSelectionDialog dialog) {
		return dialog.logger;
	}

	static void handleErrorMessage(CertificateSelectionDialog dialog, String error) {
		dialog.showErrorMessage(error);
	}

	static JButton getTopChangePinButton(CertificateSelectionDialog dialog) {
		return dialog.topChangePinButton;
	}

	public static void setGuard(int value) {
		// Changes the shared flag for the whole class, which changes what getMask returns.
		guardFlag = value;
	}

	public static int getGuard() {
		return guardFlag;
	}

	// Returns 63 while the guard is unset, otherwise 0.
	public static int getMask() {
		// Right after class initialization the guard is 32, so this returns 0.
		return getGuard() == 0 ? 63 : 0;
	}

}
