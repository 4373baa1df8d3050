/*
 * Lets the user pick one key certificate from a combo box, shows its details and validation
 * status, and hands the pick back through getSelectedCertificate. The constructor builds and packs
 * the form, and the package's listener classes route combo, OK and Cancel events through the
 * static handle methods into the private handlers. onCertificateChanged refreshes the details box
 * and status label on each change of selection. onOk stores the chosen item and closes the dialog,
 * while onCancel sets the cancelled flag, clears the pick and closes it. Texts, fonts and icon
 * paths come from the messages table that the static initializer fills.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.events.EventLogger;
import pl.com.galmelix.events.EventType;
import pl.com.galmelix.validation.CertificateValidator;
import pl.com.galmelix.verification.config.VerificationConfig;

/**
 * Okienko dialogowe z przyciskami OK i Anuluj służące do wyboru certyfikatu
 * 
 */
public class SingleCertificateSelectionDialog extends BaseDialog {

	private static final long serialVersionUID = -6224563989579646516L;

	/**
	 * Zmienne prywatne
	 */
	private int selectedIndex = -1;
	private CertificateChecker certificateChecker = null;
	private char[] password = null;
	private boolean sessionOpen = false;
	private MessageDialog prompt = null;
	/**
	 * Written only by onOk and onCancel and read by getSelectedCertificate; onCertificateChanged
	 * works on a local variable of the same name, so browsing the combo never changes the dialog's
	 * result.
	 */
	private pl.com.galmelix.crypto.provider.KeyCertInfo selectedCertificate = null;
	private int flags = 0;
	private int counter = 0;
	private Logger logger = null;
	private boolean cancelled = false;

	JDialog parentDialog = null;
	private boolean initialized = false;

	/** Creates new form SingleCertificateSelectionDialog */
	public SingleCertificateSelectionDialog(JDialog parent, boolean modal,
			CertificateChecker checker, Logger logger) {
		super(parent, modal);

		parentDialog = parent;
		this.selectedIndex = -1;
		this.certificateChecker = checker;
		this.logger = logger;

		// initComponents has to run first, because it creates every component that the following
		// lines touch and it packs the dialog.
		initComponents();
		// Drops the icons set in initComponents and empties the details, so nothing shows until
		// onCertificateChanged fills them for a selection.
		detailsLabel.setText(null);
		statusLabel.setIcon(null);
		statusLabel.setToolTipText(null);
		imageLabel.setIcon(null);
		imageLabel.setToolTipText(null);

		bindEscapeKey();
		// Comes after the pack in initComponents, so the dialog already has its packed size at
		// this point.
		centerOver(parent);

		CertificateRenderer renderer = new CertificateRenderer();
		certificateCombo.setRenderer(renderer);

		// Makes OK the root pane's default button, so Enter activates it, though only while the
		// button is enabled.
		getRootPane().setDefaultButton(okButton);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        certificatePanel = new JPanel();
        certificateCombo = new JComboBox<>();
        statusLabel = new JLabel();
        detailsScroll = new JScrollPane();
        detailsLabel = new JLabel();
        passwordPanel = new JPanel();
        imageLabel = new JLabel();
        passwordField = new JPasswordField();
        unlockButton = new JButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        spacerPanel = new JPanel();

        // Closing from the title bar disposes the dialog; cancelled and selectedCertificate change
        // only in onCancel and onOk.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(messages[6]);
        setResizable(false);
        addWindowListener(new DialogWindowListener(this));

        certificatePanel.setBorder(BorderFactory.createTitledBorder(null, messages[7], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(messages[10], Font.PLAIN, 11)));

        certificateCombo.setFont(new Font(messages[9], Font.PLAIN, 11));
        // Every change of selection in the combo reaches onCertificateChanged through
        // handleCertificateChanged.
        certificateCombo.addItemListener(new SingleCertificateComboListener(this));

        // getResource has to find the path in messages[4], since ImageIcon cannot be built from a
        // null URL and construction would fail; the constructor clears this icon again.
        statusLabel.setIcon(new ImageIcon(getClass().getResource(messages[4])));

        detailsLabel.setFont(new Font(messages[9], Font.PLAIN, 11));
        detailsLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        detailsScroll.setViewportView(detailsLabel);

        GroupLayout certificatePanelLayout = new GroupLayout(certificatePanel);
        certificatePanel.setLayout(certificatePanelLayout);
        certificatePanelLayout.setHorizontalGroup(
            certificatePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(certificatePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(certificatePanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, detailsScroll)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, certificateCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(certificatePanelLayout.createSequentialGroup()
                        .add(statusLabel)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The details box has a preferred height of 84 pixels and may grow without limit, while
        // the combo and the status label keep their preferred heights.
        certificatePanelLayout.setVerticalGroup(
            certificatePanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(certificatePanelLayout.createSequentialGroup()
                .add(certificateCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(detailsScroll, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(statusLabel))
        );

        passwordPanel.setBorder(BorderFactory.createTitledBorder(null, messages[11], TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(messages[9], Font.PLAIN, 11)));

        imageLabel.setIcon(new ImageIcon(getClass().getResource(messages[3])));

        passwordField.setText(messages[12]);
        unlockButton.setText(messages[0]);
        
        GroupLayout passwordPanelLayout = new GroupLayout(passwordPanel);
        passwordPanel.setLayout(passwordPanelLayout);
         // Fixed leading gaps of 247 and 265 pixels place the field and the unlock button to the
         // right of the image label, which stays at the left edge.
         passwordPanelLayout.setHorizontalGroup(
            passwordPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(passwordPanelLayout.createSequentialGroup()
                .add(passwordPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(passwordPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(imageLabel))
                    .add(passwordPanelLayout.createSequentialGroup()
                        .add(247, 247, 247)
                        .add(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(passwordPanelLayout.createSequentialGroup()
                        .add(265, 265, 265)
                        .add(unlockButton)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
         // The field and the button stack with fixed gaps of 19 and 18 pixels, and a stretchable
         // gap with a preferred size of 36 pixels pushes the image label to the bottom.
         passwordPanelLayout.setVerticalGroup(
            passwordPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(passwordPanelLayout.createSequentialGroup()
                .add(19, 19, 19)
                .add(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(unlockButton)
                .addPreferredGap(LayoutStyle.RELATED, 36, Short.MAX_VALUE)
                .add(imageLabel))
        );

        okButton.setFont(new Font(messages[9], Font.PLAIN, 11));
        okButton.setText(messages[1]);
        // OK starts disabled, and only updateOkButton changes its state after this.
        okButton.setEnabled(false);
        okButton.addActionListener(new SingleCertificateOkListener(this));
        buttonPanel.add(okButton);

        cancelButton.setFont(new Font(messages[9], Font.PLAIN, 11));
        cancelButton.setText(messages[2]);
        // Cancel gets a fixed preferred size of 75 by 23 pixels, while OK keeps the size its text
        // needs.
        cancelButton.setPreferredSize(new Dimension(75, 23));
        cancelButton.addActionListener(new SingleCertificateCancelListener(this));
        buttonPanel.add(cancelButton);

        GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(spacerPanelLayout);
        // An empty spacer preferring 624 by 51 pixels; since all panels share one column, this
        // makes the packed content at least 624 pixels wide.
        spacerPanelLayout.setHorizontalGroup(
            spacerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 624, Short.MAX_VALUE)
        );
        spacerPanelLayout.setVerticalGroup(
            spacerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 51, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All four panels share one column and stretch to its width, so they line up whatever
        // their own preferred widths are.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, spacerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, certificatePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, passwordPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The panels stack from top to bottom as spacer, certificate panel, password panel and
        // buttons, followed by a bottom gap with a preferred size of 75 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(spacerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(certificatePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(passwordPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(75, Short.MAX_VALUE))
        );

        // pack sizes the dialog from these preferred sizes, and the earlier setResizable(false)
        // keeps it at that size.
        pack();
    }

    private javax.swing.JButton okButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox certificateCombo;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JLabel detailsLabel;
    private javax.swing.JPanel certificatePanel;
    private javax.swing.JScrollPane detailsScroll;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JPanel passwordPanel;
    private javax.swing.JButton unlockButton;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JPasswordField passwordField;
    // End of variables declaration

    
    private void onCertificateChanged(java.awt.event.ItemEvent evt) {
    	
		// The details are filled only when this call returns false; otherwise only the status
		// tooltip is cleared before the OK button is updated.
		boolean notDesignMode = CertificateSelectionDialog.isNotDesignMode();
	
		KeyCertInfo selectedCertificate = (KeyCertInfo) certificateCombo.getSelectedItem();
		
		if (notDesignMode == false) {

			if (selectedCertificate != null) {
				
				// A locked key gets the generic 32-pixel icon and its table, skips every validity
				// check and leaves through the early return, after making its own OK-button
				// update.
				if (selectedCertificate.isLocked()) {
					statusLabel.setIcon(CertificateDisplay.getIcon(32));
					detailsLabel.setText(CertificateDisplay.getCertificateTable(selectedCertificate, 560));
					statusLabel.setToolTipText(CertificateDisplay.getLabel());
					statusLabel.setText("");
					updateOkButton();
					return;
				}

				detailsLabel.setText(CertificateDisplay.getCertificateTable(selectedCertificate, 560));
				statusLabel.setIcon(CertificateDisplay.getCertificateIcon(selectedCertificate.getCertificateType(), 32));
				// The checks run in order and stop at the first failure:
				// CertificateValidator.isValid first, then the checker's status check, but only if
				// VerificationConfig is enabled. A failure writes the red, centred message from
				// messages[8] or messages[5], while passing or skipping clears the text. Example:
				// a valid certificate with verification off gives an empty status text and no call
				// to the checker.
				boolean ok = CertificateValidator.isValid(selectedCertificate);
				if (ok == false) {
					statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
					statusLabel.setForeground(Color.RED);
					// Colour and alignment stay set after this, and later selections that pass
					// only clear the text.
					statusLabel.setText(MessageManager.getMessage(messages[8]));
				}
				else{
					ok = VerificationConfig.isEnabled();
					if (ok == false){
						statusLabel.setText("");
					}
					else{
						// certificateChecker comes from the constructor and must not be null
						// whenever verification is enabled and isValid passes.
						ok = certificateChecker.isCertificateStatusValid(selectedCertificate);
						if (ok == false) {
							statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
							statusLabel.setForeground(Color.RED);
							statusLabel.setText(MessageManager.getMessage(messages[5]));
						} else {
							statusLabel.setText("");
						}
					}
				}
				
				// The tooltip names the certificate type whether or not the checks passed.
				statusLabel.setToolTipText(CertificateDisplay.getCertificateTypeName(selectedCertificate.getCertificateType()));
				
			} 
			else {
				// With no selection, as with an empty combo, the details, icon and tooltip are all
				// cleared.
				detailsLabel.setText(null);
				statusLabel.setIcon(null);
				statusLabel.setToolTipText(null);
			}
		} 
		else {
			statusLabel.setToolTipText(null);
		}
	
		// Reached on every path except the locked one, which made the same call before it
		// returned.
		updateOkButton();
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
      
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        // Both cancelled and the null selection are set before dispose, which hides the dialog and
        // so lets a caller blocked in setVisible of a modal dialog go on and read them.
        cancelled = true;
        selectedCertificate = null;
        EventLogger.log(Level.INFO, EventType.CERTIFICATE_SET_CANCEL);
        dispose();
    }

    private void onOk(java.awt.event.ActionEvent evt) {
     
    	// Takes the combo item at the moment of the click, which is null when the list is empty;
    	// cancelled keeps whatever value it had.
    	selectedCertificate = (KeyCertInfo) certificateCombo.getSelectedItem();
        
        	dispose();
        
    }

    private void updateOkButton() {
    	boolean enabled = false;
        
		this.okButton.setEnabled(enabled);
    }

    /**
     * Set only by onCancel, and nothing resets it afterwards.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public KeyCertInfo getSelectedCertificate() {
		
		// When isDesignMode reports true, a missing selection or one whose getQualified() is null
		// yields null; otherwise the stored selection is returned as it is, which may be null.
		boolean design = CertificateSelectionDialog.isDesignMode();
	
		KeyCertInfo out = selectedCertificate;
		
		if (design == true) {
			if (out == null) {
				return null;
			} 
		}
		
		// The earlier check guarantees that out is not null here, so calling getQualified cannot
		// fail on a missing selection.
		if (design == true) {
			if (out.getQualified() == null) {
				return null;
			}
		}
    	     
		return out;
    }

    // Entry points used by the listener classes of this dialog
    static void handleWindowClosing(SingleCertificateSelectionDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void handleCertificateChanged(SingleCertificateSelectionDialog dialog, ItemEvent event) {
        dialog.onCertificateChanged(event);
    }

    static void handleOk(SingleCertificateSelectionDialog dialog, ActionEvent event) {
        dialog.onOk(event);
    }

    static void handleCancel(SingleCertificateSelectionDialog dialog, ActionEvent event) {
        dialog.onCancel(event);
    }
    
    /**
     * Filled once by the static initializer below; any entry it does not produce keeps the value
     * that Arrays.fill put in.
     */
    private static final String[] messages;

    // Decodes the string table; after the first part each part of the encoded text is preceded by its length
    static {
        // Thirteen slots, which matches the highest index used above, messages[12].
        String[] tmp = new String[13];
        java.util.Arrays.fill(tmp, "");
        int index = 0;
        String key = "";
        int num = key.length();
        // These are the first chunk length and the mask base of the first pass; the second pass
        // switches to a length of 31 and a base of 102.
        int data = 8;
        int ze = -1;
        int base = 67;
        boolean last = false;
        // Each round copies one chunk of data characters starting right after ze, XORs each
        // character with base combined with a mask that repeats every seven positions, and stores
        // the interned result in the next slot.
        while (num > 0) {
            ze++;
            char[] chars = key.substring(ze, ze + data).toCharArray();
            int num2 = chars.length;
            int k = 0;
            // The do-while touches chars[0] before it tests anything, so every chunk length has to
            // be at least one, and each chunk has to fit within the remaining key or substring
            // throws.
            do {
                chars[k] = (char) (chars[k] ^ (base ^ ((k % 7) == 0? 102: ((k % 7) == 1? 99: ((k % 7) == 2? 52: ((k % 7) == 3? 36: ((k % 7) == 4? 15: ((k % 7) == 5? 14: 87))))))));
                k++;
            } while (k < num2);
            String word = new String(chars).intern();
            // The texts together may hold at most 13 chunks; one more would run index past the end
            // of tmp.
            tmp[index++] = word;
            // Steps past the chunk; if text remains, the character at that spot gives the next
            // chunk's length, and the next round starts one position after it.
            ze += data;
            if (ze < num) {
                data = key.charAt(ze);
                continue;
            }
            // Once the first text is used up, one second pass runs over a fresh key with its own
            // length and base, and last ends the loop after that pass.
            if (last) {
                break;
            }
            key = "";
            num = key.length();
            data = 31;
            ze = -1;
            base = 102;
            last = true;
        }
        messages = tmp;
    }
	

}
