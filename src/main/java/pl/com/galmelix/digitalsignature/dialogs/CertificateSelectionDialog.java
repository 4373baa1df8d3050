/*
 * A modal Swing dialog that lets the user pick certificates for signing from up to two lists,
 * shown in a primary panel and a secondary panel. Opening the window calls reloadLibrary, which
 * starts a LibraryLoaderThread. That thread reaches back into the dialog through the
 * package-private static accessors at the end of the class, which set the loaded flag, refill the
 * combos and report errors. Each combo selection recomputes its panel's status, and every
 * recomputation re-evaluates whether OK is enabled. Closing fills selectedCert and chosenCert, or
 * clears both on cancel, and callers then read them through getSelectedCertificate,
 * getChosenCertificate and isCancelled.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import pl.com.galmelix.card.CardChecker;
import pl.com.galmelix.config.signing.SigningConfig;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.CertificateEntry;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.CertificateListLoader;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.events.EventLogger;
import pl.com.galmelix.events.EventType;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.XmlException;

public class CertificateSelectionDialog extends BaseDialog implements CertificateSelection {

	private static final long serialVersionUID = -6224563989579646516L;

	/**
	 * Chooses which panels are used: 0 uses both, 1 only the primary one and 2 only the secondary
	 * one, as the branches in refreshCombos and updateOkButton treat it.
	 */
	private int dialogType;
	
	/**
	 * Supplies the certificate lists and the validity and status checks for every view update and
	 * for the OK decision.
	 */
	private CertificateChecker certProvider;
	
	/**
	 * Stays false until set through setLoaded; refreshCombos does nothing while it is false.
	 */
	private boolean loaded;
	private ProgressDialog progress;
	private MessageDialog prompt;
	
	/**
	 * The primary selection stored by confirm and returned by getSelectedCertificate; cancel
	 * resets it to null.
	 */
	private KeyCertInfo selectedCert;
	/**
	 * The second result: the secondary selection, or the primary one when the same certificate is
	 * configured; cancel resets it to null.
	 */
	private KeyCertInfo chosenCert;
	/**
	 * Combo indexes saved just before a PIN unlock, so refreshCombos can reselect the same entry
	 * after rebuilding the filtered list.
	 */
	private int primaryIndex, secondaryIndex;
    private Logger logger;
	
	private boolean cancelled;
	
	/**
	 * Parent for the details and PIN dialogs opened from here.
	 */
	JDialog owner;
	/**
	 * Set true while editLibraries runs; reloadLibrary passes its current value to the loader
	 * thread.
	 */
	private boolean busy;
	
	/** Creates new form CertificateSelectionDialog */
	public CertificateSelectionDialog(JDialog parent, boolean modal, int dialogType, CertificateChecker certProvider, Logger logger) {
		// initComponents must run before any of the widget fields below are touched, because it is
		// what creates them.
		super(parent, modal);
		this.dialogType = dialogType;
		this.certProvider = certProvider;
		this.loaded = false;
		
		this.selectedCert = null;
		this.chosenCert = null;
		this.cancelled = false;
		
		this.owner = parent;
		this.busy = false;
		
		this.logger = logger;
		
		initComponents();
		
		primaryStatusText.setText(null);
		primaryStatusIcon.setIcon(null);
		primaryStatusIcon.setToolTipText(null);
		primaryDetailsButton.setEnabled(false);
		
		secondaryStatusText.setText(null);
		secondaryStatusIcon.setIcon(null);
		secondaryStatusIcon.setToolTipText(null);
		secondaryDetailsButton.setEnabled(false);
		
		bindEscapeKey();
		
		// The design flag is static and is set true by the static initializer, so this branch runs
		// unless setDesignMode(false) has been called since the class loaded.
		if (design) {
			centerOver(parent);
			if (dialogType != 0) {
				// When only one panel is used, the dialog is shortened by one panel's height; for
				// example a 500-pixel-high dialog with a 150-pixel primary panel becomes 350
				// pixels high.
				setSize(getWidth(), getHeight() - primaryPanel.getHeight());
				setTitle(MessageManager.getMessage(messageKeys[23]));
			} else {
			    setTitle(MessageManager.getMessage(messageKeys[26]));
			}
		} else {
			setTitle(MessageManager.getMessage(messageKeys[26]));
		}
		
		// One renderer instance is shared by both combos.
		CertificateRenderer certRenderer = new CertificateRenderer();
		primaryCombo.setRenderer(certRenderer);
		secondaryCombo.setRenderer(certRenderer);
		
		// Only in design mode does a type 1 dialog hide the secondary panel; the default button is
		// set before the early return so that Enter still triggers OK.
		if (design) if (dialogType==1) {
			secondaryPanel.setVisible(false);
			getRootPane().setDefaultButton(okButton);
			return;
		}
		// A type 2 dialog hides the primary panel whether or not design mode is on.
		if (dialogType==2)
         primaryPanel.setVisible(false);
		
		getRootPane().setDefaultButton(okButton);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// Builds every widget, wires each listener to its handler method and lays out the panels
		// with GroupLayout, then packs the dialog.
		primaryPanel = new javax.swing.JPanel();
		primaryCombo = new javax.swing.JComboBox();
		primaryStatusIcon = new javax.swing.JLabel();
		primaryDetailsButton = new javax.swing.JButton();
		primaryScroll = new javax.swing.JScrollPane();
		primaryStatusText = new javax.swing.JLabel();
		primaryUnlockButton = new javax.swing.JButton();
		secondaryPanel = new javax.swing.JPanel();
		secondaryCombo = new javax.swing.JComboBox();
		secondaryStatusIcon = new javax.swing.JLabel();
		secondaryDetailsButton = new javax.swing.JButton();
		secondaryScroll = new javax.swing.JScrollPane();
		secondaryStatusText = new javax.swing.JLabel();
		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		checkPanel = new javax.swing.JPanel();
		showAllCheckBox = new javax.swing.JCheckBox();
		reloadButton = new javax.swing.JButton();
		primaryUnlockButton = new javax.swing.JButton();
		secondaryUnlockButton = new javax.swing.JButton();
		librariesButton = new javax.swing.JButton();
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		{ 
			setTitle(MessageManager.getMessage(messageKeys[22]));
		}
		setResizable(false);
		// When the window opens, this listener leads to onWindowOpened and so to the first library
		// load.
		addWindowListener(new WindowOpenListener(this));
		primaryPanel.setBorder(BorderFactory.createTitledBorder(null, MessageManager.getMessage(messageKeys[10]), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font(messageKeys[4], java.awt.Font.PLAIN, 11)));
		primaryCombo.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		// Each selection change fires both a deselect and a select event; the handler ignores the
		// event and reads the current selection, so both events yield the same view.
		primaryCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updatePrimaryView(evt);
			}
		});
		
		primaryDetailsButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 10));
		{ 
			primaryDetailsButton.setText(MessageManager.getMessage(messageKeys[14]));
		}
		primaryDetailsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showPrimaryDetails(evt);
			}
		});
		
		primaryStatusText.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		primaryStatusText.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		primaryScroll.setViewportView(primaryStatusText);
		
		primaryUnlockButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 10));
		{ 
			// The unlock button labels use raw messageKeys entries directly, not texts looked up
			// through MessageManager.
			primaryUnlockButton.setText(messageKeys[0]);
		}
		primaryUnlockButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				unlockPrimary(evt);
			}
		});
		
		org.jdesktop.layout.GroupLayout primaryPanelLayout = new org.jdesktop.layout.GroupLayout(primaryPanel);
		primaryPanel.setLayout(primaryPanelLayout);
		
		// The combo and status scroll pane get a preferred width of 588, and the gap before the
		// details button starts at 507 and can grow, which keeps that button at the right edge.
		primaryPanelLayout.setHorizontalGroup(
				primaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(primaryPanelLayout.createSequentialGroup().addContainerGap().add(primaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, primaryScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, primaryCombo, 0, 588, Short.MAX_VALUE).add(primaryPanelLayout.createSequentialGroup().add(primaryStatusIcon).add(primaryUnlockButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 507, Short.MAX_VALUE).add(primaryDetailsButton))).addContainerGap())
		);
		
		primaryPanelLayout.setVerticalGroup(
				primaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(primaryPanelLayout.createSequentialGroup().add(primaryCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(primaryScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(primaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(primaryStatusIcon).add(primaryDetailsButton).add(primaryUnlockButton)))
				);
		
		secondaryPanel.setBorder(BorderFactory.createTitledBorder(null, MessageManager.getMessage(messageKeys[7]), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11)));
		secondaryCombo.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		secondaryCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updateSecondaryView(evt);
			}
		});
		
		secondaryDetailsButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 10));
		{ 
			secondaryDetailsButton.setText(MessageManager.getMessage(messageKeys[13]));
		}
		secondaryDetailsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showSecondaryDetails(evt);
			}
		});
		
		secondaryStatusText.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		secondaryStatusText.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		secondaryScroll.setViewportView(secondaryStatusText);
		
		secondaryUnlockButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 10));
		{ 
			secondaryUnlockButton.setText(messageKeys[1]);
		}
		secondaryUnlockButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				unlockSecondary(evt);
			}
		});
		
		org.jdesktop.layout.GroupLayout secondaryPanelLayout = new org.jdesktop.layout.GroupLayout(secondaryPanel);
		secondaryPanel.setLayout(secondaryPanelLayout);
		
		secondaryPanelLayout.setHorizontalGroup(
				secondaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, secondaryPanelLayout.createSequentialGroup().addContainerGap().add(secondaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, secondaryScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE).add(secondaryCombo, 0, 588, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, secondaryPanelLayout.createSequentialGroup().add(secondaryStatusIcon).add(secondaryUnlockButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 507, Short.MAX_VALUE).add(secondaryDetailsButton))).addContainerGap())
		);
		
		secondaryPanelLayout.setVerticalGroup(
				secondaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(secondaryPanelLayout.createSequentialGroup().add(secondaryCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(secondaryScroll, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(secondaryPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(secondaryStatusIcon).add(secondaryUnlockButton).add(secondaryDetailsButton)))
				);
		
		okButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		{ 
			okButton.setText(MessageManager.getMessage(messageKeys[20]));
		}
		// OK starts disabled; only updateOkButton enables it, once the selections pass its checks.
		okButton.setEnabled(false);
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				confirm(evt);
			}
		});
		buttonPanel.add(okButton);
		
		cancelButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		{ 
			cancelButton.setText(MessageManager.getMessage(messageKeys[5]));
		}
		cancelButton.setPreferredSize(new java.awt.Dimension(75, 23));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancel(evt);
			}
		});
		buttonPanel.add(cancelButton);
		
		showAllCheckBox.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		// The list starts in the show-all state, so the first refresh uses the unfiltered
		// certificate lists.
		showAllCheckBox.setSelected(true);
		{ 
			// The label joins a raw key, a translated message and another raw key.
			showAllCheckBox.setText(messageKeys[12]+MessageManager.getMessage(messageKeys[15])+messageKeys[21]);
		}
		showAllCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		showAllCheckBox.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		showAllCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		showAllCheckBox.setVerticalAlignment(javax.swing.SwingConstants.TOP);
		showAllCheckBox.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
		// Toggling the checkbox rebuilds both combos, but only after loading has finished.
		showAllCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				refreshCombos(evt);
			}
		});
		
		reloadButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		{ 
			reloadButton.setText(MessageManager.getMessage(messageKeys[24]));
		}
		reloadButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				reloadLibrary(evt);
			}
		});
		
		librariesButton.setFont(new java.awt.Font(messageKeys[3], java.awt.Font.PLAIN, 11));
		{ 
			librariesButton.setText(MessageManager.getMessage(messageKeys[6]));
		}
		librariesButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				editLibraries(evt);
			}
		});
		
		org.jdesktop.layout.GroupLayout checkPanelLayout = new org.jdesktop.layout.GroupLayout(checkPanel);
		checkPanel.setLayout(checkPanelLayout);
		
		checkPanelLayout.setHorizontalGroup(
				checkPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, checkPanelLayout.createSequentialGroup().addContainerGap().add(showAllCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 257, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(166, 166, 166).add(checkPanelLayout.createParallelGroup().add(reloadButton).add(librariesButton)).addContainerGap())
		);
		
		checkPanelLayout.setVerticalGroup(
				checkPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(checkPanelLayout.createSequentialGroup().addContainerGap().add(checkPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(reloadButton).add(showAllCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(librariesButton).addContainerGap())
		);
		
		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		
		layout.setHorizontalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, checkPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, primaryPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, secondaryPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.LEADING, buttonPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)).addContainerGap())
		);
		
		layout.setVerticalGroup(
				layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(checkPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(primaryPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(secondaryPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(buttonPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(33, Short.MAX_VALUE))
		);
		
		pack();
	}

	
	private void showSecondaryDetails(ActionEvent evt) {
		// The selected item can be null when the combo is empty; the details button is only
		// enabled while a usable certificate is selected.
		KeyCertInfo cert = (KeyCertInfo)secondaryCombo.getSelectedItem();
		DialogFactory.showCertificateDetails(owner, cert);
	}

	
	private void showPrimaryDetails(ActionEvent evt) {
		KeyCertInfo cert = (KeyCertInfo)primaryCombo.getSelectedItem();
		DialogFactory.showCertificateDetails(owner, cert);
	}

	
	/**
	 * Disables the reload button and starts a new loader thread, passing it this dialog and the
	 * busy value as it stands at that moment. This class never re-enables the button itself;
	 * getReloadButton exposes it to the accessor callers.
	 */
	private void reloadLibrary(ActionEvent evt) {
		reloadButton.setEnabled(false);
		LibraryLoaderThread libLoader = new LibraryLoaderThread(this,busy);
		libLoader.start();
		// The flag is cleared right after the thread starts, not when the thread finishes.
		busy = false;
	}

	
	/**
	 * Opens the certificate-list editor when the loader returns a non-empty list, and otherwise
	 * opens the hardware-provider editor built from the signing settings. Either path reloads the
	 * libraries after its modal dialog closes.
	 */
	private void editLibraries(ActionEvent evt) {
		busy = true;
		List<CertificateEntry> certList = fetchCertificateList();

	    if ( (certList != null) && (!certList.isEmpty()) ) {
            CertListDialog certListDialog = new CertListDialog(this,true,certList);
            certListDialog.setVisible(true);
            certListDialog.dispose();
            reloadLibrary(null);
            busy = false;
            return;
	    }
		
		Settings s = Settings.getInstance();
		if (s!=null) {
			// The provider dialog takes the provider configuration from the signing section of the
			// global settings; when there are no settings, nothing is shown and nothing is
			// reloaded.
			HardwareProviderDialog providerDialog = new HardwareProviderDialog(this,true,s.getSigning().getHardwareProviders());
			if (providerDialog != null) {
				providerDialog.setVisible(true);
				providerDialog.dispose();
				reloadLibrary(null);
			}
		}
		busy = false;

	}

	/**
	 * Returns null when loading fails with one of the three caught exceptions (each stack trace is
	 * printed); the caller treats null the same as an empty list.
	 */
	private List<CertificateEntry> fetchCertificateList() {

        List<CertificateEntry> certList = null;
        try {
            certList = CertificateListLoader.load();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (TransportException ex) {
            ex.printStackTrace();
        }
        catch (XmlException ex) {
            ex.printStackTrace();
        }

		return certList;
	
	}
	
	/**
	 * Clears both results so that the getters return null, records the cancellation event and
	 * closes the dialog.
	 */
	private void cancel(ActionEvent evt) {
		cancelled = true;
		selectedCert = null;
		chosenCert = null;
		EventLogger.log(Level.INFO, EventType.CERTIFICATE_SET_CANCEL);
		dispose();
		
	}
	
	private void onWindowOpened(WindowEvent winEv) {
		reloadLibrary(null);		
	}
	
	/**
	 * Rebuilds the combo models from the provider for the panels that the dialog type uses. The
	 * checkbox picks between the full lists (true) and the filtered lists (false).
	 */
	private void refreshCombos(ItemEvent event) {
		
		// nothing to refresh until the certificates have been loaded
		if (!loaded) {
			return;
		}
		
		if (showAllCheckBox.isSelected()) {
			if ((dialogType==0)||
					(dialogType==1)) {
				DefaultComboBoxModel primaryModel = new DefaultComboBoxModel();
				// The new DefaultComboBoxModel selects its first added element, so the view update
				// below shows the first certificate in the list.
				KeyCertInfo[] certs = certProvider.getPrimaryCertificates(true, null);	
				for (int i=0;i<certs.length;i++) {
					primaryModel.addElement(certs[i]);
				}
				primaryCombo.setModel(primaryModel);
				updatePrimaryView(null);
			}
			if ((dialogType==0)||
					(dialogType==2)) {
				DefaultComboBoxModel secondaryModel = new DefaultComboBoxModel();
				KeyCertInfo[] certs = certProvider.getSecondaryCertificates(true, null);	
				for (int i=0;i<certs.length;i++) {
					secondaryModel.addElement(certs[i]);					
				}
				secondaryCombo.setModel(secondaryModel);
				updateSecondaryView(null);
			}

		} else {
			// These unfiltered calls run before the filtered ones, and their results are
			// discarded; only the filtered lists below fill the combos.
			certProvider.getPrimaryCertificates(true, null);
			certProvider.getSecondaryCertificates(true, null);
			if ((dialogType==0)||
					(dialogType==1)) {
				DefaultComboBoxModel primaryModel = new DefaultComboBoxModel();
				KeyCertInfo[] certs = certProvider.getPrimaryCertificates(false, null);	
				for (int i=0;i<certs.length;i++) {
					primaryModel.addElement(certs[i]);
				}
				primaryCombo.setModel(primaryModel);
				// Restores the entry that was saved at unlock time if it is still in range. For
				// example, a saved index of 2 with 3 items reselects the third item, but with 2
				// items this step is skipped and this method does not refresh the status panel.
				if (primaryCombo.getItemCount()>0 && primaryIndex<primaryCombo.getItemCount()) {
					primaryCombo.setSelectedIndex(primaryIndex);
					updatePrimaryView(null);
				}
			}
			if ((dialogType==0)||
					(dialogType==2)) {
				DefaultComboBoxModel secondaryModel = new DefaultComboBoxModel();
				KeyCertInfo[] certs = certProvider.getSecondaryCertificates(false, null);	
				for (int i=0;i<certs.length;i++) {
					secondaryModel.addElement(certs[i]);
				}
				secondaryCombo.setModel(secondaryModel);
				if (secondaryCombo.getItemCount()>0 && secondaryIndex<secondaryCombo.getItemCount()) {
					secondaryCombo.setSelectedIndex(secondaryIndex);
					updateSecondaryView(null);
				}
			}
		}
	}
	
	/**
	 * Recomputes the secondary panel from the selected certificate: its table, its icon, a red
	 * warning text, and the details and unlock buttons. It then re-evaluates OK.
	 */
	private void updateSecondaryView(ItemEvent event) {
		KeyCertInfo cert = (KeyCertInfo)secondaryCombo.getSelectedItem();
		if (cert != null) {
			
			// A locked certificate shows the generic icon and label, disables details and offers
			// unlock; the early return skips the type tooltip and the hiding of the unlock button
			// further down.
			if (cert.isLocked()) {
				secondaryStatusIcon.setIcon(CertificateDisplay.getIcon(32));
				secondaryStatusText.setText(CertificateDisplay.getCertificateTable(cert, TABLE_WIDTH));
				secondaryStatusIcon.setToolTipText(CertificateDisplay.getLabel());
				secondaryDetailsButton.setEnabled(false);
				secondaryStatusIcon.setText("");
				secondaryUnlockButton.setVisible(true);
				
				updateOkButton();
				return;
				
			} else {
				secondaryStatusText.setText(CertificateDisplay.getCertificateTable(cert, TABLE_WIDTH));


				secondaryStatusIcon.setIcon(CertificateDisplay.getCertificateIcon(cert.getCertificateType(),32));
				
				// Card availability is checked first, and the status check runs only when the card
				// is present and status checking is turned on in the configuration.
				boolean cardOk = CardChecker.isCardAvailable(cert); 

				
				if (!cardOk) {
					secondaryStatusIcon.setHorizontalAlignment(AbstractButton.CENTER);
					// The red foreground is set together with a warning text; in the branches that
					// clear the text, the colour is left as it was.
					secondaryStatusIcon.setForeground(Color.RED);
					secondaryStatusIcon.setText(MessageManager.getMessage(messageKeys[8]));
				} else if (SigningConfig.isStatusCheckEnabled()) {
					if (certProvider.isCertificateStatusValid(cert)) {
						secondaryStatusIcon.setText("");
					} else {
						secondaryStatusIcon.setHorizontalAlignment(AbstractButton.CENTER);
						secondaryStatusIcon.setForeground(Color.RED);
						secondaryStatusIcon.setText(MessageManager.getMessage(messageKeys[19]));
					}
				} else {
					secondaryStatusIcon.setText("");	
				}
			}
			
			secondaryStatusIcon.setToolTipText(CertificateDisplay.getCertificateTypeName(cert.getCertificateType()));
			secondaryDetailsButton.setEnabled(true);
				
			
			secondaryUnlockButton.setVisible(false);
		} else {
			secondaryStatusText.setText(null);			
			secondaryStatusIcon.setIcon(null);
			secondaryStatusIcon.setToolTipText(null);
			secondaryDetailsButton.setEnabled(false);
			
			secondaryUnlockButton.setVisible(false);
			
		}
		
		updateOkButton();
	}

	/**
	 * Does the same work as updateSecondaryView, but for the primary panel and with its own
	 * warning messages.
	 */
	private void updatePrimaryView(ItemEvent event) {
		KeyCertInfo cert = (KeyCertInfo)primaryCombo.getSelectedItem();
		if (cert != null) {
			
			// Locked: details are disabled and unlock is offered; the early return leaves the
			// unlock button visible.
			if (cert.isLocked()) {
				primaryStatusIcon.setIcon(CertificateDisplay.getIcon(32));
				primaryStatusText.setText(CertificateDisplay.getCertificateTable(cert, TABLE_WIDTH));
				primaryStatusIcon.setToolTipText(CertificateDisplay.getLabel());
				primaryDetailsButton.setEnabled(false);
				primaryStatusIcon.setText("");
				primaryUnlockButton.setVisible(true);
				
				updateOkButton();
				return;
				
			} else {
				primaryStatusText.setText(CertificateDisplay.getCertificateTable(cert, TABLE_WIDTH));


				primaryStatusIcon.setIcon(CertificateDisplay.getCertificateIcon(cert.getCertificateType(),32));
				
				// A missing card takes priority over the certificate status; status is only
				// queried when checking is enabled.
				boolean cardOk = CardChecker.isCardAvailable(cert); 

				
				if (!cardOk) {
					primaryStatusIcon.setHorizontalAlignment(AbstractButton.CENTER);
					primaryStatusIcon.setForeground(Color.RED);
					primaryStatusIcon.setText(MessageManager.getMessage(messageKeys[11]));
				} else if (SigningConfig.isStatusCheckEnabled()) {
					if (certProvider.isCertificateStatusValid(cert)) {
						primaryStatusIcon.setText("");
					} else {
						primaryStatusIcon.setHorizontalAlignment(AbstractButton.CENTER);
						primaryStatusIcon.setForeground(Color.RED);
						primaryStatusIcon.setText(MessageManager.getMessage(messageKeys[25]));
					}
				} else {
					primaryStatusIcon.setText("");	
				}
			}
			
			primaryStatusIcon.setToolTipText(CertificateDisplay.getCertificateTypeName(cert.getCertificateType()));
			primaryDetailsButton.setEnabled(true);
				
			
			primaryUnlockButton.setVisible(false);
		} else {
			primaryStatusText.setText(null);			
			primaryStatusIcon.setIcon(null);
			primaryStatusIcon.setToolTipText(null);
			primaryDetailsButton.setEnabled(false);
			
			primaryUnlockButton.setVisible(false);
			
		}
		
		updateOkButton();
	}

	/**
	 * Stores the primary selection and closes the dialog; in a type 2 dialog this is whatever the
	 * hidden primary combo holds.
	 */
	private void confirm(ActionEvent evt) {
		selectedCert = (KeyCertInfo)primaryCombo.getSelectedItem();
		
		// When the configuration demands the same certificate for both roles, the secondary combo
		// is ignored and the primary choice is used for both.
		if (SigningConfig.useSameCertificate()) {
			chosenCert = selectedCert;
			dispose();
			return;
		}
		
		if (secondaryCombo.isEnabled()) {
			chosenCert = (KeyCertInfo)secondaryCombo.getSelectedItem();
		}
		
		dispose();
		
	}
	
	/**
	 * Enables OK only when every certificate that the dialog type needs passes the provider
	 * validity check, then the card-availability check, and then, if enabled, the status check.
	 * Each step runs only after the step before it succeeded. A dialogType other than 0, 1 or 2
	 * leaves OK disabled.
	 */
	private void updateOkButton() {
		boolean valid = false;
		switch (dialogType) {
		case 2:
			KeyCertInfo secondaryCert = (KeyCertInfo)secondaryCombo.getSelectedItem();
			valid = certProvider.isSecondaryCertificateValid(secondaryCert);
			
			if (valid) {
				valid = CardChecker.isCardAvailable(secondaryCert);
			}

			if (SigningConfig.isStatusCheckEnabled() && valid) {
				valid = certProvider.isCertificateStatusValid(secondaryCert);
			}
			break;
		case 1:
			KeyCertInfo primaryCert = (KeyCertInfo)primaryCombo.getSelectedItem();
			valid = certProvider.isPrimaryCertificateValid(primaryCert);
			
			if (valid) {
				valid = CardChecker.isCardAvailable(primaryCert);
			}
			if (SigningConfig.isStatusCheckEnabled() && valid) {
				valid = certProvider.isCertificateStatusValid(primaryCert);
			}
			break;
		// With both panels in use, the primary certificate is checked before the secondary one at
		// each stage, and the first failure stops the checks that follow.
		case 0:
			KeyCertInfo primary = (KeyCertInfo)primaryCombo.getSelectedItem();
			KeyCertInfo secondary = (KeyCertInfo)secondaryCombo.getSelectedItem();
			
			valid = certProvider.isPrimaryCertificateValid(primary);
			
			if (!valid) {
				valid = false;
			} else {
				valid = certProvider.isSecondaryCertificateValid(secondary);
			}

			if (valid) {
				valid = CardChecker.isCardAvailable(primary);

				if (!valid) {
					valid = false;
				} else {
					valid = CardChecker.isCardAvailable(secondary);
				}
			}
				
			if (SigningConfig.isStatusCheckEnabled() && valid) {
				valid = certProvider.isCertificateStatusValid(primary);
				
				if (!valid) {
					valid = false;
				} else {
					valid = certProvider.isCertificateStatusValid(secondary);
				}
			}
		}
		
		okButton.setEnabled(valid);		
	}

	/**
	 * Saves the current index for refreshCombos, then asks for a PIN over and over until unlocking
	 * succeeds or the PIN dialog returns null. Each attempt rebuilds the combos.
	 */
	private void unlockPrimary(ActionEvent event) {
		KeyCertInfo primaryCert = (KeyCertInfo)primaryCombo.getSelectedItem();
		// The index is saved before the null check, so an empty combo stores its -1 index.
		primaryIndex = primaryCombo.getSelectedIndex();
		
		if (primaryCert==null) {
			return;
		}
		boolean logged = false;
		while (!logged) {
			PinDialog pinDialog = DialogFactory.createPinDialog(owner, primaryCert, messageKeys[16], messageKeys[18], false, true);
			pinDialog.setVisible(true);
			char[] pin = pinDialog.getPin();
			if (pin != null) {
				// A wrong PIN leaves logged false, so the loop shows a new PIN dialog.
				logged = primaryCert.unLock(pin);
				refreshCombos(null);
			} else {
				// A null PIN means the user gave up, which ends the loop without unlocking.
				logged = true;
			}
		}
		
	}
	
	/**
	 * The secondary counterpart of unlockPrimary, with its own prompt keys.
	 */
	private void unlockSecondary(ActionEvent event) {
		KeyCertInfo secondaryCert = (KeyCertInfo)secondaryCombo.getSelectedItem();
		secondaryIndex = secondaryCombo.getSelectedIndex();
		
		if (secondaryCert==null) {
			return;
		}
		
		boolean logged = false;
		
		while (!logged) {
			PinDialog pinDialog = DialogFactory.createPinDialog(owner, secondaryCert, messageKeys[17], messageKeys[9], false, true);
			pinDialog.setVisible(true);
			char[] pin = pinDialog.getPin();
			if (pin != null) {
				logged = secondaryCert.unLock(pin);
				refreshCombos(null);
			} else {
				logged = true;
			}
		}
		
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	/**
	 * A certificate whose type is NON_DETERMINED is reported as null, the same as no selection.
	 */
	public KeyCertInfo getSelectedCertificate() {
		return selectedCert==null ? null :
				(selectedCert.getCertificateType()==SupportedCertificateType.NON_DETERMINED ? null : selectedCert);
	}
	/**
	 * Applies the same NON_DETERMINED rule to the second result.
	 */
	public KeyCertInfo getChosenCertificate() {
		return chosenCert==null ? null :
			(chosenCert.getCertificateType()==SupportedCertificateType.NON_DETERMINED ? null : chosenCert);
	}

	private javax.swing.JPanel primaryPanel;
	private javax.swing.JComboBox primaryCombo;
	private javax.swing.JLabel primaryStatusIcon;
	private javax.swing.JButton primaryDetailsButton;
	private javax.swing.JScrollPane primaryScroll;
	private javax.swing.JLabel primaryStatusText;
	private javax.swing.JButton primaryUnlockButton;
	private javax.swing.JPanel secondaryPanel;
	private javax.swing.JComboBox secondaryCombo;
	private javax.swing.JLabel secondaryStatusIcon;
	private javax.swing.JButton secondaryDetailsButton;
	private javax.swing.JScrollPane secondaryScroll;
	private javax.swing.JLabel secondaryStatusText;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JButton okButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JPanel checkPanel;
	private javax.swing.JCheckBox showAllCheckBox;
	private javax.swing.JButton reloadButton;
	private javax.swing.JButton secondaryUnlockButton;
	private javax.swing.JButton librariesButton;
	/**
	 * Static and shared by all instances; the constructor reads it to decide centering, resizing,
	 * title and panel hiding.
	 */
	private static boolean design;

	public static void setDesignMode(boolean val) {
		design = val;
	}
	
	public static boolean isDesignMode() {
		return design;
	}

    public static boolean isNotDesignMode() {
        return !isDesignMode();
    }

	
	/**
	 * Runs the error report on the event thread and waits for it to finish. If that call throws,
	 * the failure is logged at SEVERE when a logger exists and is otherwise dropped.
	 */
	private void showError(String error) {
		try {
			SwingUtilities.invokeAndWait(new ErrorReportTask(this, error));
		} catch(Exception ex) {

            if (logger == null) {
                return;
            }

            logger.log(Level.SEVERE,MessageManager.getMessage(messageKeys[2]),ex);
		}

	}

	// Accessors used by the loader thread and the listener classes of this dialog.

	static void handleWindowOpened(CertificateSelectionDialog dialog, WindowEvent event) {
		dialog.onWindowOpened(event);
	}

	/**
	 * Returns the value it was given, so the caller can use it inline.
	 */
	static boolean setLoaded(CertificateSelectionDialog dialog, boolean loaded) {
		dialog.loaded = loaded;
		return loaded;
	}

	static boolean isLoaded(CertificateSelectionDialog dialog) {
		return dialog.loaded;
	}

	static CertificateChecker getLoader(CertificateSelectionDialog dialog) {
		return dialog.certProvider;
	}

	static Logger getLogger(CertificateSelectionDialog dialog) {
		return dialog.logger;
	}

	static MessageDialog getPrompt(CertificateSelectionDialog dialog) {
		return dialog.prompt;
	}

	static void setPrompt(CertificateSelectionDialog dialog, MessageDialog prompt) {
		dialog.prompt = prompt;
	}

	static ProgressDialog getProgress(CertificateSelectionDialog dialog) {
		return dialog.progress;
	}

	static void setProgress(CertificateSelectionDialog dialog, ProgressDialog progress) {
		dialog.progress = progress;
	}

	static void showError(CertificateSelectionDialog dialog, String error) {
		dialog.showError(error);
	}

	/**
	 * Lets the loader thread refresh the combos once it has set the loaded flag; before that, the
	 * call returns without doing anything.
	 */
	static void refreshCombos(CertificateSelectionDialog dialog, ItemEvent event) {
		dialog.refreshCombos(event);
	}

	static JButton getReloadButton(CertificateSelectionDialog dialog) {
		return dialog.reloadButton;
	}

	/**
	 * A seven-entry table that the static initializer XORs into the packed characters, cycling by
	 * position modulo 7.
	 */
	private static final char[] KEYS = new char[] {0x74, 0x36, 0x05, 0x27, 0x4E, 0x52, 0x0A};

	private static final String[] messageKeys;

	// Decodes the message keys from two packed strings; each chunk is preceded by its length.
	static {
	    // Has 27 slots, one for each index up to 26, the highest index this class uses; each slot
	    // is filled in order as chunks are read.
	    String[] key = new String[27];
	    java.util.Arrays.fill(key, "");
	    int keyIndex = 0;
	    String string = "";
	    int length = string.length();
	    // Class loading switches design mode on before any dialog can be built.
	    setDesignMode(true);
	    // The first chunk length is fixed at 6; after each chunk, the next character gives the
	    // following chunk's length.
	    char magic = '\006';
	    int mask = 55;
	    boolean lastPart = false;
	    int i = -1;
	    while (length > 0) {
	        i++;
	        char[] cs = string.substring(i, i + magic).toCharArray();
	        for (int j = 0; j < cs.length; j++) {
	            // Each character is XORed with the mask for the current string and with the table
	            // entry for its position in the chunk.
	            cs[j] = (char) (cs[j] ^ mask ^ KEYS[j % 7]);
	        }
	        key[keyIndex++] = new String(cs).intern();
	        i += magic;
	        // If more characters remain, the length of the next chunk is read and the loop
	        // continues in the same string.
	        if (i < length) {
	            magic = string.charAt(i);
	            continue;
	        }
	        if (lastPart) {
	            break;
	        }
	        // Switches to the second string, whose first chunk length is 20 and whose mask is 7;
	        // the second pass is the last one.
	        string = "";
	        length = string.length();
	        magic = '\024';
	        mask = 7;
	        lastPart = true;
	        i = -1;
	    }
	    messageKeys = key;
	}

	/**
	 * Width passed to the certificate table builder for both status panels.
	 */
	private static final int TABLE_WIDTH = 560;
}
