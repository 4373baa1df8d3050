/*
 * Builds a Swing dialog that shows a certificate's issuer, subject, serial number and validity
 * period above a license text, and asks for a password. setCertificateInfo fills the read-only
 * fields from a KeyCertInfo, disables both the OK and the accept button, and attaches a
 * ScrollListener to the license scroll bar; updateAcceptState enables the accept button once that
 * bar is near its bottom. OK stores the typed password and hides the dialog, Cancel clears it and
 * disposes the dialog, and callers read the outcome through getPassword. Every caption, font name,
 * content type and resource name comes from the strings table, which the static initializer fills
 * when the class loads, before any instance exists.
 */
package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.FileUtil;

/**
 * Fields are created in initComponents, so every method that touches a component needs the
 * constructor to have finished that step first.
 */
public class CertificateDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set by setCertificateInfo and read by updateAcceptState; it stays null until
	 * setCertificateInfo has run at least once.
	 */
	private JScrollBar verticalScrollBar = null;
    /**
     * Result of the last OK press, or null after Cancel or setErrorVisible; it is package-visible
     * and handed out by getPassword as the same array, not a copy.
     */
    char[] password = null;
	
    /**
     * The parent and modal flag go straight to JDialog; with modal true, a caller's
     * setVisible(true) blocks until onOk hides the dialog or onCancel disposes it.
     */
    public CertificateDialog (Frame parent, boolean modal, KeyCertInfo keyCertInfo, boolean setErrorVisible) {
        super(parent, modal);
        // An IOException from loading the license resource is only printed, and construction goes
        // on to fill the certificate fields anyway.
        try {
			initComponents();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs after initComponents because it writes into the components that method creates.
		setCertificateInfo(keyCertInfo, setErrorVisible);
	}

    
    /**
     * Resets the whole dialog for one certificate: error label, title, the five text fields and
     * both buttons, then hooks the scroll listener.
     */
    public void setCertificateInfo (KeyCertInfo keyCertInfo, boolean setErrorVisible) {
		// Lets the caller show the error label right away, for example when the dialog is reopened
		// after a rejected password.
		errorLabel.setVisible(setErrorVisible);
		// Only a QUALIFIED certificate changes the title text and turns it red (255, 0, 51); other
		// types keep the title set in initComponents.
		if ((keyCertInfo != null) && (keyCertInfo.getCertificateType() == SupportedCertificateType.QUALIFIED)) {
			titleLabel.setText(strings[1]);
			titleLabel.setForeground(new Color(255, 0, 51));
		}
		// The null check is repeated so a null KeyCertInfo blanks every field instead of failing
		// on the getters.
		if (keyCertInfo != null) {
			issuerArea.setText(keyCertInfo.getExtendedIssuer());
			subjectArea.setText(keyCertInfo.getExtendedSubject());
			serialField.setText(keyCertInfo.getSerial());
			// Both dates go through DateTimeHelper with different table entries, so the start and
			// end dates need not share a format.
			validFromField.setText(DateTimeHelper.toString(keyCertInfo.getValidityNotBefore(),strings[2]));
			validToField.setText(DateTimeHelper.toString(keyCertInfo.getValidityNotAfter(), strings[20]));
		} else {
			issuerArea.setText("");
			subjectArea.setText("");
			serialField.setText("");
			validFromField.setText("");
			validToField.setText("");
		}
		// Both buttons start disabled on every call; the only shown ways back are enableOkButton
		// for OK and updateAcceptState for accept.
		okButton.setEnabled(false);
		acceptButton.setEnabled(false);
		// Each call registers one more ScrollListener on the same bar; listeners from earlier
		// calls stay attached.
		verticalScrollBar = licenseScroll.getVerticalScrollBar();
		verticalScrollBar.addAdjustmentListener(new ScrollListener(this));
	}

    /**
     * Enables the accept button once the license has been scrolled close to its end; it never
     * disables it again, so one pass to the bottom is enough for the rest of the dialog's life.
     */
    public void updateAcceptState () {
		int maximum = verticalScrollBar.getMaximum();
		int visibleAmount = verticalScrollBar.getVisibleAmount();
		// The threshold is 99 percent of the largest scroll value: with maximum 1000 and visible
		// amount 200 the bar can reach 800, and bottomPosition is (int)(0.99 * 800) = 792.
		int bottomPosition = (int)(0.99 * (maximum - visibleAmount));
		// The comparison is strict, so in that example the value must be 793 or more; the small
		// margin allows for scroll steps that stop just short of the end.
		if (verticalScrollBar.getValue() > bottomPosition) {
			acceptButton.setEnabled(true);
		}
	}

    /**
     * Creates every component, sets captions from the strings table, wires the listeners and lays
     * everything out with the swing-layout GroupLayout; it throws IOException only from reading
     * the license resource.
     */
    private void initComponents() throws IOException {
        infoPanel = new JPanel();
        validFromField = new JTextField();
        validFromField.setBackground(Color.WHITE);
        serialField = new JTextField();
        serialField.setBackground(Color.WHITE);
        issuerLabel = new JLabel();
        subjectLabel = new JLabel();
        serialLabel = new JLabel();
        validityLabel = new JLabel();
        titleLabel = new JLabel();
        messagePanel = new JPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        passwordPanel = new JPanel();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        errorLabel = new JLabel();
        progressPanel = new JPanel();
        progressBar = new JProgressBar();
        subjectScroll = new JScrollPane();
        subjectArea = new JTextArea();
        validToLabel = new JLabel();
        validToField = new JTextField();
        validToField.setBackground(Color.WHITE);
        issuerScroll = new JScrollPane();
        issuerArea = new JTextArea();
        iconLabel = new JLabel();
        licensePanel = new JPanel();
        licenseScroll = new JScrollPane();
        acceptPanel = new JPanel();
        acceptButton = new JButton();

        // The window close button does nothing, so the dialog only ends through OK, Cancel or
        // closeDialog, which switches this setting before sending a closing event.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(strings[14]);
        setResizable(false);
        // A titled border with an empty title draws only the frame around the certificate panel.
        infoPanel.setBorder(BorderFactory.createTitledBorder(""));
        infoPanel.setAlignmentX(0.0F);
        infoPanel.setAlignmentY(0.0F);
        validFromField.setEditable(false);
        validFromField.setText(strings[21]);
        // Black selected text on a white selection colour makes a selection in these read-only
        // fields invisible; the same pair is used on every text component below.
        validFromField.setSelectedTextColor(new Color(0, 0, 0));
        validFromField.setSelectionColor(new Color(255, 255, 255));
        // The dialog is passed to FieldListener, which can reach its private handlers through the
        // static invoke methods near the end of the class.
        validFromField.addActionListener(new FieldListener(this));

        serialField.setEditable(false);
        serialField.setText(strings[8]);
        serialField.setSelectedTextColor(new Color(0, 0, 0));
        serialField.setSelectionColor(new Color(255, 255, 255));
        issuerLabel.setFont(new Font(strings[12], Font.BOLD, 11));
        issuerLabel.setText(strings[5]);
        subjectLabel.setFont(new Font(strings[3], Font.BOLD, 11));
        subjectLabel.setText(strings[23]);
        serialLabel.setFont(new Font(strings[3], Font.BOLD, 11));
        serialLabel.setText(strings[7]);
        validityLabel.setFont(new Font(strings[3], Font.BOLD, 11));
        validityLabel.setText(strings[10]);
        titleLabel.setFont(new Font(strings[3], Font.BOLD, 12));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setText(strings[4]);
        // The lowered bevel frames the block holding the error label, the password row and the
        // buttons.
        messagePanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        okButton.setText(strings[15]);
        // OK goes through OkListener, and the package-level invokeOnOk is the route shown from
        // outside the class into the private onOk.
        okButton.addActionListener(new OkListener(this));
        
        buttonPanel.add(okButton);
        cancelButton.setText(strings[9]);
        // Equal minimum, maximum and preferred sizes pin Cancel at 80 by 23 pixels whatever its
        // caption length.
        cancelButton.setMaximumSize(new Dimension(80, 23));
        cancelButton.setMinimumSize(new Dimension(80, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new CancelListener(this));
        
        buttonPanel.add(cancelButton);
        passwordLabel.setText(strings[13]);
        passwordPanel.add(passwordLabel);
        // The password field is fixed at 60 by 17 pixels in the same way, so a long password
        // scrolls inside it.
        passwordField.setMaximumSize(new Dimension(60, 17));
        passwordField.setMinimumSize(new Dimension(60, 17));
        passwordField.setPreferredSize(new Dimension(60, 17));
        passwordPanel.add(passwordField);
        errorLabel.setFont(new Font(strings[3], Font.BOLD, 11));
        errorLabel.setForeground(new Color(255, 0, 0));
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setText(strings[6]);
        // Stacks error label, password row and button row from top to bottom, each stretched to
        // the panel width; the flexible gap before the buttons absorbs extra height.
        GroupLayout messagePanelLayout = new GroupLayout(messagePanel);
        messagePanel.setLayout(messagePanelLayout);
        messagePanelLayout.setHorizontalGroup(messagePanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                messagePanelLayout.createSequentialGroup().addContainerGap().add(
                        messagePanelLayout.createParallelGroup(
                                GroupLayout.TRAILING).add(
                                GroupLayout.LEADING, errorLabel,
                                GroupLayout.DEFAULT_SIZE, 583,
                                Short.MAX_VALUE).add(
                                GroupLayout.LEADING, buttonPanel,
                                GroupLayout.DEFAULT_SIZE, 583,
                                Short.MAX_VALUE).add(
                                GroupLayout.LEADING, passwordPanel,
                                GroupLayout.DEFAULT_SIZE, 583,
                                Short.MAX_VALUE)).addContainerGap()));
        // The vertical group is TRAILING-aligned, so spare height goes above the error label
        // rather than below the buttons.
        messagePanelLayout.setVerticalGroup(messagePanelLayout
        		.createParallelGroup(GroupLayout.LEADING).add(
        				GroupLayout.TRAILING,
        				messagePanelLayout.createSequentialGroup().addContainerGap()
                .add(errorLabel).addPreferredGap(LayoutStyle.RELATED).add(
                        passwordPanel, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addContainerGap()));
        // The progress panel gets a layout but no children, so it only reserves a slot in the info
        // panel.
        GroupLayout progressPanelLayout = new GroupLayout(progressPanel);
        progressPanel.setLayout(progressPanelLayout);
        // An indeterminate bar animates without any value, as no code here sets progress.
        progressBar.setIndeterminate(true);
        progressBar.setMaximumSize(new Dimension(32767, 12));
        progressBar.setMinimumSize(new Dimension(10, 12));
        progressBar.setPreferredSize(new Dimension(100, 12));
        // Twenty columns and two wrapped rows set the preferred size of the subject box; longer
        // subjects scroll within subjectScroll.
        subjectArea.setColumns(20);
        subjectArea.setEditable(false);
        subjectArea.setFont(new Font(strings[3], Font.PLAIN, 11));
        subjectArea.setLineWrap(true);
        subjectArea.setRows(2);
        subjectArea.setWrapStyleWord(true);
        subjectArea.setSelectedTextColor(new Color(0, 0, 0));
        subjectArea.setSelectionColor(new Color(255, 255, 255));
        // The text area must sit in the scroll pane's viewport for the scroll pane to show it; the
        // pane, not the area, is placed in the layout.
        subjectScroll.setViewportView(subjectArea);
        validToLabel.setFont(new Font(strings[3], Font.BOLD, 11));
        validToLabel.setText(strings[18]);
        validToField.setEditable(false);
        validToField.setHorizontalAlignment(SwingConstants.LEFT);
        validToField.setText(strings[16]);
        validToField.setSelectedTextColor(new Color(0, 0, 0));
        validToField.setSelectionColor(new Color(255, 255, 255));
        issuerArea.setColumns(20);
        issuerArea.setEditable(false);
        issuerArea.setFont(new Font(strings[3], Font.PLAIN, 11));
        issuerArea.setLineWrap(true);
        issuerArea.setRows(2);
        issuerArea.setWrapStyleWord(true);
        issuerArea.setSelectedTextColor(new Color(0, 0, 0));
        issuerArea.setSelectionColor(new Color(255, 255, 255));
        issuerScroll.setViewportView(issuerArea);
        // Horizontally, a label column sits beside a field column in which the two date fields
        // share a row with the validTo label between them; the title is held between fixed 241 and
        // 330 pixel gaps.
        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        infoPanelLayout.setHorizontalGroup(infoPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                infoPanelLayout.createSequentialGroup().addContainerGap().add(
                        infoPanelLayout.createParallelGroup(
                                GroupLayout.TRAILING).add(
                                GroupLayout.LEADING, progressPanel,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                GroupLayout.LEADING, infoPanelLayout
                                        .createSequentialGroup().add(
                                                infoPanelLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING).add(
                                                                subjectLabel).add(
                                                                issuerLabel).add(
                                                                serialLabel).add(
                                                                validityLabel))
                                        .addPreferredGap(
                                                LayoutStyle.RELATED, 7,
                                                Short.MAX_VALUE).add(
                                                infoPanelLayout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING,
                                                                false).add(
                                                                infoPanelLayout
                                                                        .createSequentialGroup().add(
                                                                                validFromField,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                176,
                                                                                GroupLayout.PREFERRED_SIZE).add(
                                                                                38,
                                                                                38,
                                                                                38).add(
                                                                                validToLabel).addPreferredGap(
                                                                                LayoutStyle.RELATED,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                Short.MAX_VALUE).add(
                                                                                validToField,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                181,
                                                                                GroupLayout.PREFERRED_SIZE)).add(
                                                                GroupLayout.TRAILING,
                                                                issuerScroll).add(
                                                                GroupLayout.TRAILING,
                                                                serialField,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                481,
                                                                Short.MAX_VALUE).add(
                                                                subjectScroll,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                495,
                                                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                                                LayoutStyle.RELATED)).add(
                                messagePanel,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                GroupLayout.LEADING, progressBar,
                                GroupLayout.DEFAULT_SIZE, 607,
                                Short.MAX_VALUE)).addContainerGap()).add(
                infoPanelLayout.createSequentialGroup().add(241, 241, 241).add(
                        titleLabel, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(330,
                        330, 330)));
        // Vertically, the title is 25 pixels tall, then the certificate rows, the progress slot,
        // the message panel at 103 pixels and the progress bar follow in that order, each at its
        // preferred height.
        infoPanelLayout.setVerticalGroup(infoPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                infoPanelLayout.createSequentialGroup().add(titleLabel,
                        GroupLayout.PREFERRED_SIZE, 25,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(
                        infoPanelLayout
                                .createParallelGroup(
                                        GroupLayout.LEADING).add(issuerLabel).add(
                                        subjectScroll,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.RELATED).add(
                        infoPanelLayout.createParallelGroup(
                                GroupLayout.LEADING).add(subjectLabel).add(
                                infoPanelLayout
                                        .createSequentialGroup().add(issuerScroll,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                                LayoutStyle.RELATED).add(
                                                infoPanelLayout.createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(serialField,GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .add(serialLabel))))
                        .addPreferredGap(LayoutStyle.RELATED).add(
                        infoPanelLayout.createParallelGroup(
                                GroupLayout.BASELINE).add(validityLabel).add(
                                validFromField, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).add(validToLabel).add(
                                validToField, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        LayoutStyle.RELATED).add(progressPanel,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(messagePanel,
                        GroupLayout.PREFERRED_SIZE, 103,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(progressBar,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addContainerGap()));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The icon is loaded as a class-path resource named by the table; getResource returning
        // null would make ImageIcon fail here.
        iconLabel.setIcon(new ImageIcon(getClass().getResource(strings[19])));
        licensePanel.setBorder(BorderFactory.createEtchedBorder());
        licenseScroll.setBackground(new Color(255, 255, 255));
        licenseText = new JTextPane();
        // The content type is set before setText so that the pane's editor kit interprets the
        // loaded text under that type.
        licenseText.setContentType(strings[0]);
        // Reads the license from a class-path resource, with a second table entry passed to
        // FileUtil; an IOException here propagates out of initComponents.
        String text = FileUtil.loadTextFile(getClass().getResourceAsStream(strings[17]), strings[11]);
        licenseText.setText(text);
        licenseScroll.setViewportView(licenseText);
        acceptButton.setText(strings[22]);
        // Accept is wired through AcceptListener and starts disabled once setCertificateInfo runs.
        acceptButton.addActionListener(new AcceptListener(this));
        acceptPanel.add(acceptButton);
        GroupLayout licensePanelLayout = new GroupLayout(licensePanel);
        licensePanel.setLayout(licensePanelLayout);
        // License scroll and accept row share the panel width, with a 619 pixel preferred width.
        licensePanelLayout.setHorizontalGroup(licensePanelLayout
        		.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
        				licensePanelLayout.createSequentialGroup().addContainerGap()
                .add(licensePanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, licenseScroll,GroupLayout.DEFAULT_SIZE,
                                        619, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, acceptPanel, GroupLayout.DEFAULT_SIZE,
                                        619, Short.MAX_VALUE)).addContainerGap()));
        // The license scroll prefers 210 pixels of height but may grow, while the accept row keeps
        // its preferred height.
        licensePanelLayout.setVerticalGroup(licensePanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                licensePanelLayout.createSequentialGroup().addContainerGap().add(licenseScroll,
                        GroupLayout.DEFAULT_SIZE, 210,
                        Short.MAX_VALUE).addPreferredGap(
                        LayoutStyle.RELATED).add(acceptPanel,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE)));
        // The content pane stacks a 130 pixel icon row, the stretchable license panel, then the
        // info panel at 643 pixels wide and its preferred height.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(iconLabel, GroupLayout.DEFAULT_SIZE,
                663, Short.MAX_VALUE).add(
                layout.createSequentialGroup().addContainerGap().add(infoPanel,
                        GroupLayout.PREFERRED_SIZE, 643,
                        GroupLayout.PREFERRED_SIZE).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(
                layout.createSequentialGroup().addContainerGap().add(licensePanel,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().add(iconLabel,
                        GroupLayout.PREFERRED_SIZE, 130,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        LayoutStyle.RELATED).add(licensePanel,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE).addPreferredGap(
                        LayoutStyle.RELATED).add(infoPanel,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addContainerGap()));
        // pack sizes the dialog from these preferred sizes; with setResizable(false) earlier, the
        // packed size is final.
        pack();
    }

    /**
     * The ActionEvent is unused; the shown route in is invokeEnableOkButton.
     */
    private void enableOkButton (ActionEvent evt) {
   		okButton.setEnabled(true);
   	}

    /**
     * Returns null until OK has been pressed, and again after Cancel or setErrorVisible, so a null
     * result tells the caller no password was given.
     */
    public char[] getPassword () {
        return password;
    }
    
    /**
     * Besides toggling the error label, it discards any stored password and empties the field,
     * ready for another attempt.
     */
    public void setErrorVisible (boolean visible) {
    	errorLabel.setVisible(visible);
    	password = null;
    	passwordField.setText("");
    }
    
    /**
     * Hides the dialog if shown, then has Swing close and dispose it through the normal
     * window-closing path.
     */
    public void closeDialog () {
    	if (isVisible()) {
			setVisible(false);
		}
		// Needed because initComponents set DO_NOTHING_ON_CLOSE, under which the closing event
		// below would leave the dialog undisposed.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Dispatching WINDOW_CLOSING runs the window's close handling, which now disposes it.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

    /**
     * Clearing the password before dispose lets the caller tell a cancel from an OK through
     * getPassword.
     */
    private void onCancel(ActionEvent evt) {
        password = null;
        dispose();
    }

    /**
     * Hides without disposing, so a modal caller resumes and can still read getPassword and
     * getLicenseText from the live dialog.
     */
    private void onOk(ActionEvent evt) {
        try {
            // JPasswordField.getPassword returns a fresh array each call, so the stored array does
            // not change with later edits to the field.
            password = passwordField.getPassword();
            setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Deliberately ignores the event; invokeOnNothing reaches it for listeners that must do
	 * nothing.
	 */
	private void onNothing(ActionEvent evt) {
    	//doing nothing
    }
    
    /**
     * Returns the pane's current text as held by the JTextPane, which may differ in form from the
     * raw resource text because of the content type set earlier.
     */
    public String getLicenseText () {
    	return licenseText.getText();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Schedules a DialogLauncher on the Swing event thread, where Swing components should be
        // created; the command line arguments are not used.
        EventQueue.invokeLater(new DialogLauncher());
    }

    // Entry points for the listener classes of this package.
    static void invokeOnNothing(CertificateDialog dialog, ActionEvent evt) {
        // The listener classes cannot call private methods, so each of these static methods
        // forwards to one handler of the given dialog.
        dialog.onNothing(evt);
    }

    static void invokeOnOk(CertificateDialog dialog, ActionEvent evt) {
        dialog.onOk(evt);
    }

    static void invokeOnCancel(CertificateDialog dialog, ActionEvent evt) {
        dialog.onCancel(evt);
    }

    static void invokeEnableOkButton(CertificateDialog dialog, ActionEvent evt) {
        dialog.enableOkButton(evt);
    }

    /**
     * Component fields assigned in initComponents; they are null before it runs.
     */
    private JButton acceptButton;
    private JButton cancelButton;
    private JTextArea issuerArea;
    private JLabel titleLabel;
    private JLabel issuerLabel;
    private JLabel subjectLabel;
    private JLabel serialLabel;
    private JLabel validityLabel;
    private JLabel validToLabel;
    private JLabel passwordLabel;
    private JLabel iconLabel;
    private JPanel infoPanel;
    private JPanel messagePanel;
    private JPanel buttonPanel;
    private JPanel passwordPanel;
    private JPanel progressPanel;
    private JPanel licensePanel;
    private JPanel acceptPanel;
    private JProgressBar progressBar;
    private JScrollPane subjectScroll;
    private JScrollPane licenseScroll;
    private JScrollPane issuerScroll;
    private JLabel errorLabel;
    private JButton okButton;
    private JPasswordField passwordField;
    private JTextField serialField;
    private JTextArea subjectArea;
    private JTextField validFromField;
    private JTextField validToField;
    private JTextPane licenseText;
    
    /**
     * Filled once by the static initializer; indices 0 to 23 are read by the methods above.
     */
    private static final String[] strings;
    
    // Decodes two packed holders of length-prefixed, XOR-encoded entries.
    static {
        // Twenty-four slots, one per decoded entry across both holders; decodedIndex advances by
        // one per entry.
        String[] decoded = new String[24];
        int decodedIndex = 0;
        String stringsHolder = "";
        int stringsHolderLength = stringsHolder.length();
        // The first entry's length is fixed at 9; every later length is read from the holder as a
        // character.
        char stringsKey = 9;
        int offset = -1;
        // Part of the XOR key together with the position-based mask; the second holder switches it
        // from 29 to 40.
        int salt = 29;
        // -1 marks the first holder and 0 the second, so the loop ends when the second holder runs
        // out.
        int block = -1;
        // Each pass decodes one entry, then moves to the next entry, to the second holder, or out
        // of the loop.
        while (true) {
            // ++offset runs before offset + stringsKey is computed: from offset -1 and length 9,
            // the substring is characters 0 to 8.
            String encodedString = stringsHolder.substring(++offset, offset + stringsKey);
            char[] data = encodedString.toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the entry, so position 9
                // uses the same mask as position 2.
                switch (i % 7) {
                    case 0: mask = 83; break;
                    case 1: mask = 61; break;
                    case 2: mask = 116; break;
                    case 3: mask = 87; break;
                    case 4: mask = 119; break;
                    case 5: mask = 10; break;
                    default: mask = 125; break;
                }
                // XOR with salt ^ mask is its own inverse, so applying it once restores each
                // character.
                data[i] = (char) (data[i] ^ (salt ^ mask));
                i++;
            } while (i < data.length);
            // Interning lets equal decoded texts share one String instance.
            decoded[decodedIndex++] = new String(data).intern();
            // After the entry, offset points at the length character of the next one; the next
            // pass's ++offset skips that character before taking the substring.
            if ((offset += stringsKey) < stringsHolderLength) {
                stringsKey = stringsHolder.charAt(offset);
            } else if (block == 0) {
                break;
            } else {
                // Resets offset, length and salt for the second holder, so its first entry is read
                // exactly like the first holder's.
                stringsHolder = "";
                stringsHolderLength = stringsHolder.length();
                stringsKey = 9;
                offset = -1;
                salt = 40;
                block = 0;
            }
        }
        // Assigning the final field only after both holders are processed means the table is
        // complete before any constructor reads it.
        strings = decoded;
    }
}
