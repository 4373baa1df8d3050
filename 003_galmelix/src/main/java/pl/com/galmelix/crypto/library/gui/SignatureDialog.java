/*
 * Builds a modal Swing dialog for signing, verifying and time-stamping, and keeps its controls in
 * step with a controller and certificate state inherited from CryptoPanel. The constructor lays
 * out all components once; after that the controller drives the dialog through the overridden
 * callbacks (showSign, showVerify, showTimeStamp, setStatus, showProgressTab and others), while
 * button and key handlers call back into the controller. Many methods first read
 * getCertificateEntries() and take a separate branch when it is non-null, so that value switches
 * the dialog between two behaviours. Display strings are decoded into a table once in the static
 * initializer and looked up by index. The mode, fileBasedMode, extraOption and awaitingPassword
 * fields carry state from the show* calls to the later button clicks.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.common.utils.TimeFormatUtils;
import pl.com.galmelix.crypto.library.gui.panel.OperationPanel;
import pl.com.galmelix.crypto.library.gui.panel.SignatureAction;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;
import pl.com.galmelix.util.swing.ExtBasicTabbedPaneUI;

/**
 * Dialog do obsługi aplikacji bezpieczeństwa, umożliwiający podpisywanie,
 * weryfikację i znakowanie czasem.
 */
public class SignatureDialog extends CryptoPanel {

    /**
     * Minimum window width and height, both assigned at the end of the static initializer and
     * enforced by onComponentResized.
     */
    private static int minWidth;
    private static int minHeight;
    /**
     * Decoded display strings looked up by fixed index throughout the class, so the index each
     * call site uses must stay in step with the order the static initializer fills the table.
     */
    private static final String[] strings;

    // dekodowanie tablicy napisów
    static {
        // Fills the table by walking packed segments: each segment is XOR-decoded in place, stored
        // in the next free slot of decoded, and followed by one character whose value gives the
        // length of the next segment.
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Length of the first segment only; every later length is read from the character that
        // follows the previous segment.
        int chunkLength = 44;
        // Starts at -1 because each pass increments position before taking the substring, which
        // also steps over the length character read at the end of the previous pass.
        int position = -1;
        // Combined with the per-position key below, so the same character decodes differently in
        // the two packed sources, which use different masks.
        int mask = 111;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles with a period of seven on the position inside the segment, so
                // index 7 reuses the key of index 0 and index 8 reuses the key of index 1.
                switch (index % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 4;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 110;
                        break;
                }
                // Each character is XORed with mask ^ key; XOR is its own inverse, so applying the
                // same key sequence again would restore the packed form.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share a single instance across the JVM.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While data remains, the character at the current position is the next segment length
            // and the loop continues with that segment.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // lastPart is true only after the switch below, so the loop ends when the second
            // source is also used up.
            if (lastPart) {
                break;
            }
            // Switches to the second packed source with its own first segment length and mask,
            // restarting the position at -1 for the same reason as above; the decoded count keeps
            // growing into the same array.
            packed = "";
            packedLength = packed.length();
            chunkLength = 22;
            position = -1;
            mask = 1;
            lastPart = true;
        }
        strings = decoded;
        // The dialog is not allowed to shrink below 860 by 640 pixels while no certificate entries
        // are present.
        minWidth = 860;
        minHeight = 640;
    }

    /**
     * Set by showPasswordError and cleared by finish and onToggle; while set, the next sign click
     * calls finish instead of starting a new operation.
     */
    private boolean awaitingPassword = false;
    /**
     * Records the withExtraOption argument of showSign, showVerify or showTimeStamp; onSignClick
     * reads it to decide whether an empty password must be rejected.
     */
    private boolean extraOption = false;
    /**
     * True when the current operation works on files; forced to true by showTimeStamp when no
     * entries are present.
     */
    private boolean fileBasedMode = false;
    /**
     * Set at most once by setCompletionListener and invoked by finish.
     */
    private ActionListener completionListener = null;
    private boolean closing = false;
    /**
     * Selected by the last show* call and starts as SIGNING; onSignClick uses it to decide when a
     * password is needed.
     */
    private SignatureMode mode = SignatureMode.SIGNING;
    private JLabel passwordErrorLabel;
    private JTextField subjectField;
    private JPanel certificatePanel;
    private JButton browseButton;
    private JButton saveButton;
    private JButton actionButton;
    private JPanel optionPanel;
    private JButton confirmButton;
    private JButton changeCertButton;
    private JCheckBox optionCheckBox;
    private JLabel statusLabel;
    private JLabel placeholderLabel;
    private JPanel helpTab;
    private JPanel mainTab;
    private JPanel messagePanel;
    private JPanel progressTab;
    private JPanel outputTab;
    private JRadioButton verifyRadio;
    private JRadioButton timeStampRadio;
    private JRadioButton signRadio;
    private JScrollPane scrollPane;
    private JLabel progressLabel;
    private JLabel iconLabel;
    private JLabel resultLabel;
    private JLabel helpLabel;
    private JPanel contentPanel;
    private JPanel iconPanel;
    private JPanel tabHolder;
    private JPanel leftPanel;
    private JPasswordField passwordField;
    private JPanel passwordPanel;
    private JProgressBar progressBar;
    private ButtonGroup modeGroup;
    private JPanel mainPanel;
    private JTabbedPane tabs;
    private JButton nextButton;
    private JLabel countLabel;

    /**
     * @return true, jeśli kontroler jest gotowy
     */
    public boolean isSignatureReady() {
        // Asks the controller directly, so the answer reflects its current state rather than any
        // value cached in the dialog.
        return controller.isReady();
    }

    /**
     * @return true jeśli trwa procedura zamykania
     */
    public boolean isClosing() {
        return closing;
    }

    /**
     * Ustawia stan flagi reprezentującej proces zamykania
     *
     * @param closing flaga
     */
    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    /**
     * Konstruuje instancję dialogu
     */
    public SignatureDialog() {

        // Must run first: the listener registrations, visibility changes and size read below all
        // use components and the packed size created here.
        initComponents();

        this.addWindowListener(new WindowCloseListener(this));
        passwordField.addKeyListener(new PasswordKeyListener(this));

        // Modal, so while the dialog is shown it blocks input to its owner window.
        this.setModal(true);
        this.setResizable(true);

        // The browse button stays disabled until setBrowseEnabled(true) is called by the
        // controller.
        setBrowseEnabled(false);

        optionPanel.setEnabled(false);

        // The panel holding the mode radio buttons and the option check box is hidden from the
        // start and never made visible by this class.
        optionPanel.setVisible(false);
        passwordErrorLabel.setVisible(false);

        // Size after the pack() at the end of initComponents; centring uses it, e.g. a 1920 by
        // 1080 screen and a 900 by 700 dialog give the location (510, 190).
        Dimension size = this.getSize();

        this.setLocation((int) (getToolkit().getScreenSize().getWidth() / 2
                - size.getSize().getWidth() / 2), (int) (getToolkit().getScreenSize().getHeight()
                / 2 - size.getSize().getHeight() / 2));

        // Puts the caret in the password field so the user can type without clicking first.
        passwordField.requestFocus();
    }

    @Override
    void onComponentResized(ComponentEvent evt) {
        // Without entries, each dimension is clamped separately, e.g. resizing to 700 by 500 first
        // sets 860 by 500 and then 860 by 640; with entries, a width below the minimum only resets
        // the height to minHeight and leaves the width as it is.
        CertificateEntry[] entries = getCertificateEntries();
        if (entries == null) {
            if (getWidth() < minWidth) {
                setSize(minWidth, getHeight());
            }
            if (getHeight() < minHeight) {
                setSize(getWidth(), minHeight);
            }
        } else if (getWidth() < minWidth) {
            setSize(getWidth(), minHeight);
        }
    }

    /**
     * Creates every component and places it with GroupLayout; password and main tab panels use
     * javax.swing.GroupLayout while the rest use org.jdesktop.layout.GroupLayout, and the final
     * pack() gives the dialog the size the constructor centres on screen.
     */
    private void initComponents() {
        modeGroup = new ButtonGroup();
        iconPanel = new JPanel();
        iconLabel = new JLabel();
        mainPanel = new JPanel();
        leftPanel = new JPanel();
        contentPanel = new JPanel();
        placeholderLabel = new JLabel();
        optionPanel = new JPanel();
        signRadio = new JRadioButton();
        verifyRadio = new JRadioButton();
        timeStampRadio = new JRadioButton();
        optionCheckBox = new JCheckBox();
        certificatePanel = new JPanel();
        changeCertButton = new JButton();
        subjectField = new JTextField();

        tabHolder = new JPanel();
        tabs = new JTabbedPane();
        mainTab = new JPanel();
        actionButton = new JButton();
        confirmButton = new JButton();
        messagePanel = new JPanel();
        statusLabel = new JLabel();
        passwordPanel = new JPanel();
        passwordField = new JPasswordField();
        progressTab = new JPanel();
        progressLabel = new JLabel();
        progressBar = new JProgressBar();

        outputTab = new JPanel();
        scrollPane = new JScrollPane();
        resultLabel = new JLabel();
        saveButton = new JButton();
        browseButton = new JButton();
        helpTab = new JPanel();
        helpLabel = new JLabel();

        // White background for the column that shows the icon beside the main panel.
        iconPanel.setBackground(new Color(255, 255, 255));
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setIcon(new ImageIcon(SignatureDialog.class.getResource(strings[40])));

        // The icon label may grow vertically without limit and has a preferred height of 654, so
        // the icon column fills the dialog height.
        GroupLayout iconPanelLayout = new GroupLayout(iconPanel);
        iconPanel.setLayout(iconPanelLayout);
        iconPanelLayout.setHorizontalGroup(
                iconPanelLayout.createParallelGroup(
                        GroupLayout.LEADING).add(iconLabel));
        iconPanelLayout.setVerticalGroup(iconPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                        iconPanelLayout.createSequentialGroup()
                        .add(iconLabel, GroupLayout.DEFAULT_SIZE,
                                654, Short.MAX_VALUE)
                        .addContainerGap()));

        leftPanel.setBorder(BorderFactory.createTitledBorder(strings[37]));
        leftPanel.setAlignmentX(0.1F);
        leftPanel.setAlignmentY(0.1F);
        // A zero preferred size leaves the sizing of this panel to the explicit sizes given for it
        // in the main panel layout below.
        leftPanel.setPreferredSize(new Dimension(0, 0));

        contentPanel.setEnabled(false);
        // A one-by-one grid makes whatever single child is added fill the whole content area;
        // setContent swaps that child.
        contentPanel.setLayout(new GridLayout(1, 1));

        // Placeholder shown until setContent first removes it.
        placeholderLabel.setText(strings[5]);
        contentPanel.add(placeholderLabel);

        optionPanel.setAlignmentX(0.1F);
        optionPanel.setAlignmentY(0.1F);
        optionPanel.setOpaque(false);
        // The three mode radio buttons share one ButtonGroup, so selecting one deselects the
        // others; signing is selected at start.
        modeGroup.add(signRadio);
        signRadio.setSelected(true);
        signRadio.setText(strings[17]);
        signRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        signRadio.setMargin(new Insets(0, 0, 0, 0));
        signRadio.addActionListener(new SignModeListener(this));

        modeGroup.add(verifyRadio);
        verifyRadio.setText(strings[2]);
        verifyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        verifyRadio.setMargin(new Insets(0, 0, 0, 0));
        verifyRadio.addActionListener(new VerifyModeListener(this));

        modeGroup.add(timeStampRadio);
        timeStampRadio.setText(strings[6]);
        timeStampRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                0));
        timeStampRadio.setMargin(new Insets(0, 0, 0, 0));
        timeStampRadio.addActionListener(new TimeStampModeListener(this));

        optionCheckBox.setText(strings[20]);
        optionCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                0));
        optionCheckBox.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout optionPanelLayout = new GroupLayout(optionPanel);
        optionPanel.setLayout(optionPanelLayout);
        // Radio buttons sit in one row with small gaps, then a stretchable gap pushes the option
        // check box, fixed at 242 pixels, to the right edge.
        optionPanelLayout.setHorizontalGroup(optionPanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        optionPanelLayout
                        .createSequentialGroup().addContainerGap()
                        .add(signRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(verifyRadio).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(timeStampRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(optionCheckBox,
                                GroupLayout.PREFERRED_SIZE, 242,
                                GroupLayout.PREFERRED_SIZE)));
        // The leading container gap can grow, which keeps the row of buttons and the check box at
        // the bottom of the panel, aligned on their text baseline.
        optionPanelLayout.setVerticalGroup(optionPanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        optionPanelLayout
                        .createSequentialGroup()
                        .addContainerGap(
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE).add(
                                        optionPanelLayout
                                        .createParallelGroup(
                                                GroupLayout.BASELINE).add(
                                                        signRadio).add(
                                                                verifyRadio).add(
                                                                        timeStampRadio).add(
                                                                                optionCheckBox))));

        GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
        leftPanel.setLayout(leftPanelLayout);
        // The option panel is indented 10 pixels while the content panel spans the full width.
        leftPanelLayout.setHorizontalGroup(leftPanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        leftPanelLayout
                        .createSequentialGroup().add(10, 10, 10).add(
                                optionPanel,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)).add(contentPanel, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The option panel keeps its preferred height and the content panel, preferred height 373,
        // takes up the remaining vertical space.
        leftPanelLayout.setVerticalGroup(leftPanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        leftPanelLayout
                        .createSequentialGroup()
                        .add(optionPanel,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        org.jdesktop.layout.LayoutStyle.RELATED).add(contentPanel,
                        GroupLayout.DEFAULT_SIZE, 373,
                        Short.MAX_VALUE)));

        certificatePanel.setBorder(BorderFactory
                .createTitledBorder(strings[18]));
        certificatePanel.setAlignmentX(0.1F);
        certificatePanel.setAlignmentY(0.1F);

        changeCertButton.setText(strings[35]);
        changeCertButton.addActionListener(new CertChangeListener(this));

        // Read-only, borderless and transparent, so the subject field looks like a label while
        // still allowing selection and scrolling of long subjects.
        subjectField.setEditable(false);
        subjectField.setText(strings[33]);
        subjectField.setBorder(null);
        subjectField.setOpaque(false);
        subjectField.addActionListener(new SubjectFieldListener(this));

        GroupLayout certificatePanelLayout = new GroupLayout(certificatePanel);
        certificatePanel.setLayout(certificatePanelLayout);
        // Subject text stretches across the panel and the change button keeps its size at the
        // right edge.
        certificatePanelLayout.setHorizontalGroup(certificatePanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        GroupLayout.TRAILING,
                        certificatePanelLayout
                        .createSequentialGroup()
                        .addContainerGap().add(subjectField).addPreferredGap(
                        org.jdesktop.layout.LayoutStyle.RELATED).add(changeCertButton)
                        .addContainerGap()));
        certificatePanelLayout.setVerticalGroup(certificatePanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        certificatePanelLayout
                        .createParallelGroup(GroupLayout.BASELINE)
                        .add(changeCertButton)
                        .add(subjectField, GroupLayout.PREFERRED_SIZE,
                                23, GroupLayout.PREFERRED_SIZE)));

        tabHolder.setBorder(BorderFactory.createTitledBorder(strings[46]));

        // Tabs are disabled, so the user cannot switch them; the code selects them by index, and
        // the order of the addTab calls below fixes 0 main, 1 progress, 2 result and 3 help.
        tabs.setTabPlacement(SwingConstants.LEFT);
        tabs.setEnabled(false);

        // Both operation buttons start disabled; the controller enables them through
        // setSignEnabled and setConfirmEnabled.
        actionButton.setText(strings[39]);
        actionButton.setEnabled(false);
        actionButton.addActionListener(new SignListener(this));

        confirmButton.setText(strings[11]);
        confirmButton.setEnabled(false);
        confirmButton.addActionListener(new VerifyListener(this));

        messagePanel.setBackground(new Color(255, 255, 255));
        messagePanel.setBorder(BorderFactory.createTitledBorder(""));

        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statusLabel.setText(strings[23]);

        // The status label takes the full width and a fixed preferred height of 113; the
        // zero-minimum gap below it absorbs any extra height.
        GroupLayout messagePanelLayout = new GroupLayout(messagePanel);
        messagePanel.setLayout(messagePanelLayout);
        messagePanelLayout.setHorizontalGroup(messagePanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        statusLabel, GroupLayout.DEFAULT_SIZE,
                        849, Short.MAX_VALUE));
        messagePanelLayout.setVerticalGroup(messagePanelLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        messagePanelLayout
                        .createSequentialGroup()
                        .add(statusLabel, GroupLayout.PREFERRED_SIZE,
                                113, GroupLayout.PREFERRED_SIZE).add(
                                        0, 0, Short.MAX_VALUE)));

        // Created here rather than with the other components; the constructor hides it right after
        // initComponents returns.
        passwordErrorLabel = new JLabel();
        passwordErrorLabel.setFont(new Font(strings[12], Font.BOLD, 11));
        passwordErrorLabel.setForeground(Color.red);
        passwordErrorLabel.setText(strings[24]);

        javax.swing.GroupLayout passwordPanelLayout = new javax.swing.GroupLayout(
                passwordPanel);
        // The error label keeps its natural width and the password field, preferred width 104,
        // grows to fill the rest of the row.
        passwordPanelLayout
                .setHorizontalGroup(passwordPanelLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(
                                passwordPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .addComponent(passwordErrorLabel)
                                .addPreferredGap(
                                        LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(
                                        passwordField,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        104,
                                        Short.MAX_VALUE)
                                .addContainerGap()));
        passwordPanelLayout
                .setVerticalGroup(passwordPanelLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                javax.swing.GroupLayout.Alignment.LEADING,
                                passwordPanelLayout
                                .createParallelGroup(
                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(
                                        passwordField,
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        23,
                                        Short.MAX_VALUE).addComponent(
                                        passwordErrorLabel)));
        // Layout is installed only after its groups are defined; javax.swing.GroupLayout accepts
        // either order.
        passwordPanel.setLayout(passwordPanelLayout);

        nextButton = new JButton(strings[15]);
        nextButton.addActionListener(new NextListener(this));
        countLabel = new JLabel();
        // A 50-pixel left inset separates the count text from the action button.
        countLabel.setBorder(new EmptyBorder(0, 50, 0, 0));
        countLabel.setText(strings[16]);

        javax.swing.GroupLayout mainTabLayout = new javax.swing.GroupLayout(
                mainTab);
        // Message panel across the top; below it one row holds the action button, the count label,
        // a stretchable gap with preferred width 514, the password panel, the next button and the
        // confirm button.
        mainTabLayout
                .setHorizontalGroup(mainTabLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                mainTabLayout
                                .createSequentialGroup()
                                .addGroup(
                                        mainTabLayout
                                        .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(messagePanel,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                1038,
                                                Short.MAX_VALUE)
                                        .addGroup(
                                                mainTabLayout
                                                .createSequentialGroup()
                                                .addGap(6)
                                                .addComponent(actionButton)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(countLabel)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED,
                                                        514,
                                                        Short.MAX_VALUE)
                                                .addComponent(passwordPanel,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(nextButton)
                                                .addPreferredGap(
                                                        LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(confirmButton)))
                                .addContainerGap()));

        // Two parallel columns: one pushes confirm and next to the bottom with a growing gap, the
        // other stacks the message panel, a 14-pixel gap, and the row with the password panel,
        // action button and count label.
        mainTabLayout
                .setVerticalGroup(mainTabLayout
                        .createParallelGroup(
                                javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(
                                mainTabLayout
                                .createSequentialGroup()
                                .addGroup(
                                        mainTabLayout
                                        .createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addGroup(
                                                mainTabLayout
                                                .createSequentialGroup()
                                                .addContainerGap(
                                                        106,
                                                        Short.MAX_VALUE)
                                                .addGroup(
                                                        mainTabLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(
                                                                confirmButton)
                                                        .addComponent(
                                                                nextButton)))
                                        .addGroup(
                                                mainTabLayout
                                                .createSequentialGroup()
                                                .addComponent(
                                                        messagePanel,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        92,
                                                        Short.MAX_VALUE)
                                                .addGap(14)
                                                .addGroup(
                                                        mainTabLayout
                                                        .createParallelGroup(
                                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                passwordPanel,
                                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                23,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                mainTabLayout
                                                                .createParallelGroup(
                                                                        javax.swing.GroupLayout.Alignment.BASELINE)
                                                                .addComponent(
                                                                        actionButton,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .addComponent(
                                                                        countLabel))))).addContainerGap()));
        mainTab.setLayout(mainTabLayout);

        // Tab index 0; resetToSignTab returns here.
        tabs.addTab("", mainTab);

        progressLabel.setForeground(new Color(0, 0, 102));
        progressLabel.setHorizontalAlignment(SwingConstants.CENTER);
        progressLabel.setVerticalAlignment(SwingConstants.TOP);

        // Indeterminate mode animates the bar without any progress value, so nothing needs to
        // update it while an operation runs.
        progressBar.setIndeterminate(true);

        GroupLayout progressTabLayout = new GroupLayout(progressTab);
        progressTab.setLayout(progressTabLayout);
        progressTabLayout.setHorizontalGroup(progressTabLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        GroupLayout.TRAILING,
                        progressTabLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(progressTabLayout
                                .createParallelGroup(GroupLayout.TRAILING)
                                .add(GroupLayout.LEADING, progressLabel,
                                        GroupLayout.DEFAULT_SIZE,
                                        843, Short.MAX_VALUE)
                                .add(GroupLayout.LEADING, progressBar,
                                        GroupLayout.DEFAULT_SIZE,
                                        843, Short.MAX_VALUE))
                        .addContainerGap()));
        progressTabLayout.setVerticalGroup(progressTabLayout
                .createParallelGroup(GroupLayout.LEADING).add(
                        GroupLayout.TRAILING,
                        progressTabLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(progressLabel,
                                GroupLayout.DEFAULT_SIZE, 98,
                                Short.MAX_VALUE).addPreferredGap(
                                org.jdesktop.layout.LayoutStyle.RELATED).add(
                                        progressBar,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        // Tab index 1; showProgressTab and finish select it.
        tabs.addTab("", progressTab);

        resultLabel.setBackground(new Color(255, 255, 255));
        resultLabel.setHorizontalAlignment(SwingConstants.LEFT);
        resultLabel.setText(strings[7]);
        // A label is transparent by default, so it must be opaque for the white background to show
        // inside the scroll pane.
        resultLabel.setOpaque(true);
        scrollPane.setViewportView(resultLabel);

        saveButton.setText(strings[25]);
        // Minimum, maximum and preferred size are all fixed at 81 by 23, while the layout below
        // requests a preferred width of 75.
        saveButton.setMaximumSize(new Dimension(81, 23));
        saveButton.setMinimumSize(new Dimension(81, 23));
        saveButton.setPreferredSize(new Dimension(81, 23));
        // Despite its field name, the save button is wired to BrowseListener and its text is set
        // by setBrowseText; the browse button below is wired to OpenListener.
        saveButton.addActionListener(new BrowseListener(this));

        browseButton.setText(strings[31]);
        browseButton.addActionListener(new OpenListener(this));

        GroupLayout outputTabLayout = new GroupLayout(outputTab);
        outputTab.setLayout(outputTabLayout);
        // The scroll pane fills the width; under it the browse and save buttons sit side by side
        // with a 22-pixel gap.
        outputTabLayout
                .setHorizontalGroup(outputTabLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(outputTabLayout
                                .createSequentialGroup()
                                .add(outputTabLayout
                                        .createParallelGroup(
                                                GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, scrollPane,
                                                GroupLayout.DEFAULT_SIZE,
                                                853, Short.MAX_VALUE)
                                        .add(
                                                outputTabLayout
                                                .createSequentialGroup()
                                                .add(browseButton)
                                                .add(22, 22, 22)
                                                .add(saveButton,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        75,
                                                        GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()));
        outputTabLayout
                .setVerticalGroup(outputTabLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                                outputTabLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(scrollPane,
                                        GroupLayout.DEFAULT_SIZE, 89,
                                        Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(outputTabLayout
                                                .createParallelGroup(
                                                        GroupLayout.BASELINE)
                                                .add(browseButton)
                                                .add(saveButton,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addContainerGap()));

        // Tab index 2; showResultTab selects it.
        tabs.addTab("", outputTab);

        helpLabel.setBackground(new Color(255, 255, 255));
        helpLabel.setHorizontalAlignment(SwingConstants.LEFT);
        helpLabel.setText(strings[26]);

        GroupLayout helpTabLayout = new GroupLayout(helpTab);
        helpTab.setLayout(helpTabLayout);
        helpTabLayout.setHorizontalGroup(helpTabLayout
                .createParallelGroup(GroupLayout.LEADING).add(helpLabel,
                GroupLayout.DEFAULT_SIZE, 863, Short.MAX_VALUE));
        helpTabLayout.setVerticalGroup(helpTabLayout
                .createParallelGroup(GroupLayout.LEADING).add(helpLabel,
                GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE));

        // Tab index 3, holding only the help label.
        tabs.addTab("", helpTab);

        GroupLayout tabHolderLayout = new GroupLayout(tabHolder);
        tabHolder.setLayout(tabHolderLayout);
        tabHolderLayout.setHorizontalGroup(tabHolderLayout
                .createParallelGroup(GroupLayout.LEADING).add(tabs));
        tabHolderLayout.setVerticalGroup(tabHolderLayout
                .createParallelGroup(GroupLayout.LEADING).add(tabs));

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The left panel and the certificate panel share one column with an 8-pixel right margin,
        // and the tab holder spans the full width below them.
        mainPanelLayout
                .setHorizontalGroup(mainPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(mainPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(mainPanelLayout
                                        .createParallelGroup(
                                                GroupLayout.LEADING)
                                        .add(mainPanelLayout
                                                .createSequentialGroup()
                                                .add(tabHolder,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(GroupLayout.TRAILING,
                                                mainPanelLayout
                                                .createSequentialGroup()
                                                .add(mainPanelLayout
                                                                .createParallelGroup(
                                                                        GroupLayout.TRAILING)
                                                                .add(GroupLayout.LEADING,
                                                                        certificatePanel,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        Short.MAX_VALUE)
                                                                .add(leftPanel,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        898,
                                                                        Short.MAX_VALUE))
                                                .add(8, 8, 8)))));
        // Vertically the left panel, preferred height 428, takes any extra space, while the
        // certificate panel and tab holder keep their preferred heights.
        mainPanelLayout
                .setVerticalGroup(mainPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING,
                                mainPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(leftPanel,
                                        GroupLayout.DEFAULT_SIZE, 428,
                                        Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(certificatePanel,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(tabHolder,
                                        GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Icon column at its preferred width on the left, main panel stretching over the rest;
        // both fill the full height.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(
                        layout.createSequentialGroup()
                        .add(iconPanel,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(mainPanel, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(mainPanel, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                        iconPanel, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

        // Sizes the window to the preferred sizes of the layout; the constructor reads this size
        // to centre the dialog.
        pack();
    }

    /**
     * Handles the confirm click: with a certificate chosen (or none required) it queues a
     * SignTask; otherwise it tries to refresh the certificate and updates the certificate panel to
     * show whether one was found.
     */
    private void onConfirm(ActionEvent evt) {
        CertificateEntry[] entries = getCertificateEntries();
        if (entries == null) {
            // The sign task is queued on the event dispatch thread instead of run inline, and
            // returning here leaves the confirm button state untouched.
            if (certificate != null || !certificateRequired) {
                SignTask signTask = new SignTask(this, certificate, certificateList);

                EventQueue.invokeLater(new InvokeLaterListener(this, signTask));
                return;
            }

            // Asks the controller to reload the certificate; the certificate field is read again
            // right afterwards, so the refresh is expected to update it.
            controller.refreshCertificate();
            if (certificate != null) {
                subjectField.setText(strings[27] + certificate
                        .getExtendedSubject());
                subjectField.setCaretPosition(0);
                changeCertButton.setFont(new Font(strings[28], Font.PLAIN, 11));
                changeCertButton.setForeground(Color.BLACK);
                changeCertButton.setText(strings[21]);
                // Passes the check in setConfirmEnabled because a certificate is now present.
                setConfirmEnabled(true);
                refreshContent();
                return;
            }
            // No certificate after the refresh: the change button turns bold red to draw attention
            // to it.
            changeCertButton.setFont(new Font(strings[28], Font.BOLD, 11));
            changeCertButton.setForeground(Color.RED);
            changeCertButton.setText(strings[32]);
        }
        // Reached when entries are present or no certificate could be obtained; the confirm button
        // is disabled in both cases.
        setConfirmEnabled(false);
        refreshContent();
    }

    /**
     * Handles the sign click; with entries it signs only when the password is empty and then
     * always finishes, otherwise it checks that a needed password was entered before asking the
     * controller to sign.
     */
    private void onSignClick(ActionEvent evt) {

        CertificateEntry[] entries = getCertificateEntries();

        if (entries != null) {
            if (getPassword().length == 0) {
                controller.performSign();
            }
            finish();
            return;
        }

        // && binds tighter than ||, so a password is checked for every signing, for verifying only
        // when it is file based with the extra option, and for time-stamping only with the extra
        // option.
        if (mode == SignatureMode.SIGNING
                || mode == SignatureMode.VERIFYING && fileBasedMode && extraOption
                || mode == SignatureMode.TIMESTAMPING && extraOption) {
            if (getPassword().length == 0) {
                // An empty password is rejected when the controller is not ready, or when it is
                // ready but reports that a password is required; the red prompt is shown and
                // nothing is started.
                if (!controller.isReady()) {
                    showPasswordMessage(true);
                    return;
                } else if (controller.isReady()
                        && controller.isPasswordRequired()) {
                    showPasswordMessage(true);
                    return;
                }
            }
        }

        // A previous showPasswordError put the dialog into the waiting state, so this click
        // completes through the completion listener instead of starting another operation.
        if (awaitingPassword) {
            finish();
            return;
        }

        // A ready controller takes the ready path; otherwise the full sign path is run.
        if (controller.isReady()) {
            controller.performReadySign();
            return;
        }

        controller.performSign();
    }

    private void onHelp(ActionEvent evt) {
    }

    /**
     * Without entries a ready controller uses its ready variant of the secondary action; in all
     * other cases the plain variant runs.
     */
    private void onSecondary(ActionEvent evt) {
        CertificateEntry[] entries = getCertificateEntries();
        if (entries == null && controller.isReady()) {
            controller.performReadySecondary();
            return;
        }

        controller.performSecondary();
    }

    /**
     * With no entries and a ready controller the ready toggle runs alone; otherwise the waiting
     * and closing flags may be updated before the plain toggle.
     */
    private void onToggle(ActionEvent evt) {
        CertificateEntry[] entries = getCertificateEntries();
        boolean ready = controller.isReady();
        if (entries == null && ready) {
            controller.performReadyToggle();
            return;
        }

        // Without entries the controller is not ready at this point, so the flag tested is
        // awaitingPassword; with entries it is the ready state. When true, waiting ends and the
        // dialog is marked as closing.
        if (entries == null ? awaitingPassword : ready) {
            awaitingPassword = false;
            setClosing(true);
        }

        controller.performToggle();
    }

    private void onSignWith(ActionEvent evt) {
        // Passes mode code 0 for signing; the verify and time-stamp handlers below pass 2 and 1.
        controller.changeMode(modeData, modeOptions, 0);
    }

    private void onVerifyWith(ActionEvent evt) {
        controller.changeMode(modeData, modeOptions, 2);
    }

    private void onTimeStampWith(ActionEvent evt) {
        controller.changeMode(modeData, modeOptions, 1);
    }

    private void onAbort(ActionEvent evt) {
    }

    /**
     * Uruchamia aplikację
     *
     * @param args argumenty
     */
    public static void main(String args[]) {
        // Builds the application on the event dispatch thread, as Swing requires for creating
        // components.
        EventQueue.invokeLater(new StartupRunnable());
    }

    @Override
    public void setConfirmEnabled(boolean flag) {
        // Without entries, a required but missing certificate keeps the confirm button disabled
        // whatever flag is passed; otherwise the flag is applied.
        CertificateEntry[] entries = getCertificateEntries();

        if (entries == null
                && certificateRequired
                && certificate == null) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(flag);
        }
    }

    @Override
    public void setSignEnabled(boolean flag) {
        actionButton.setEnabled(flag);
    }

    @Override
    public void setOkEnabled(boolean flag) {
        nextButton.setEnabled(flag);
    }

    @Override
    public void setBrowseEnabled(boolean flag) {
        browseButton.setEnabled(flag);
    }

    @Override
    public void setResultText(String s) {
        resultLabel.setText(s);
    }

    public void setProgressText(String s) {
        progressLabel.setText(s);
    }

    @Override
    public void setStatus(String s, int alignment) {
        // The horizontal alignment comes from the caller, while text is always aligned to the top
        // of the label.
        statusLabel.setHorizontalAlignment(alignment);
        statusLabel.setVerticalAlignment(SwingConstants.TOP);
        statusLabel.setText(s);
    }

    @Override
    public void setBrowseText(String s) {
        // Sets the text of the save button, the one wired to BrowseListener.
        saveButton.setText(s);
    }

    @Override
    public void setConfirmText(String s) {
        confirmButton.setText(s);
    }

    @Override
    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    @Override
    public boolean isVerifyOnly() {
        // Always false for this dialog.
        return false;
    }

    /**
     * Removes the current child first in every case; with entries the given panel is not added and
     * only has its look refreshed, and without entries a null panel leaves the area empty.
     */
    @Override
    public void setContent(JPanel panel) {
        CertificateEntry[] entries = getCertificateEntries();
        contentPanel.removeAll();
        if (entries != null) {
            panel.updateUI();
            return;
        }
        if (panel == null) {
            return;
        }
        contentPanel.add(panel);
        // updateUI re-applies the look and feel to the panel, which also repaints it after the
        // child swap.
        contentPanel.updateUI();
    }

    @Override
    public void refreshContent() {
        contentPanel.updateUI();
    }

    @Override
    public void updateButtons() {
        CertificateEntry[] entries = getCertificateEntries();

        // Installs a new ExtBasicTabbedPaneUI instance on every call and hides the browse button
        // each time.
        tabs.setUI(new ExtBasicTabbedPaneUI());
        browseButton.setVisible(false);
        // Three cases for the change-certificate button: required but missing turns it bold red
        // and disables confirm; required with a certificate or a list keeps it enabled; otherwise
        // it is disabled.
        if (entries == null && certificateRequired
                && certificate == null) {
            changeCertButton.setFont(new Font(strings[28], Font.BOLD, 11));
            changeCertButton.setForeground(Color.RED);
            changeCertButton.setText(strings[34]);
            changeCertButton.setEnabled(true);
            setConfirmEnabled(false);
        } else if (entries == null && certificateRequired
                && (certificate != null || certificateList != null)) {
            changeCertButton.setEnabled(true);
        } else {
            changeCertButton.setEnabled(false);
        }

        // Without entries, a ready controller changes the action button text and is the only state
        // in which the next button is shown; the button text is not reset when the controller is
        // not ready.
        if (entries == null) {
            if (controller.isReady()) {
                actionButton
                        .setText(strings[43]);
            }

            nextButton.setVisible(controller.isReady());
        }

        // Shown whenever the controller is ready, with or without entries.
        countLabel.setVisible(controller.isReady());
    }

    @Override
    public void showResultTab() {
        tabs.setSelectedIndex(2);
    }

    @Override
    public void resetToSignTab() {
        // Selects tab 0 and clears the password unless there are no entries and the controller is
        // ready, which keeps an already entered password for the ready path.
        CertificateEntry[] entries = getCertificateEntries();
        tabs.setSelectedIndex(0);
        if (entries != null
                || !controller.isReady()) {
            passwordField.setText("");
        }
    }

    @Override
    public void showProgressTab() {
        tabs.setSelectedIndex(1);
    }

    @Override
    public void onTreeSelection(TreePath path, Object item) {
    }

    @Override
    public void onNodesChanged(TreeNode[] nodes) {
    }

    @Override
    public void onClear() {
    }

    /**
     * Without entries verify maps to 2, sign to 1 and time-stamp to 0; with entries verify maps to
     * 1 and anything else to 0.
     */
    @Override
    public int getSelectedMode() {

        CertificateEntry[] entries = getCertificateEntries();
        boolean verifySelected = verifyRadio.isSelected();
        if (entries != null) {
            return verifySelected ? 1 : 0;
        }
        if (verifySelected) {
            return 2;
        }
        if (signRadio.isSelected()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void setSelectedMode(int selectedMode) {
        // With entries, timeStampRadio is selected last in every case, so the shared ButtonGroup
        // leaves it selected whatever the argument.
        CertificateEntry[] entries = getCertificateEntries();

        if (entries != null) {
            if (selectedMode == 2) {
                signRadio.setSelected(true);
            }
            timeStampRadio.setSelected(true);
            return;
        }

        // Without entries this is the reverse of getSelectedMode: 2 selects verify, 1 sign, and
        // any other value time-stamp.
        if (selectedMode == 2) {
            verifyRadio.setSelected(true);
        } else if (selectedMode == 1) {
            signRadio.setSelected(true);
        } else {
            timeStampRadio.setSelected(true);
        }
    }

    @Override
    public void setSignRadioEnabled(boolean flag) {
        signRadio.setEnabled(flag);
    }

    @Override
    public void reset() {
        // Disables both operation buttons and clears the status; alignment 0 is
        // SwingConstants.CENTER.
        setConfirmEnabled(false);
        setSignEnabled(false);
        setStatus("", 0);
        subjectField.setText("");
    }

    @Override
    public void onMessage(String s) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void showVerify(boolean fileBased, boolean withExtraOption, String message, boolean verifyEnabled,
            boolean optionalEnabled, String inputFile) {
        // Records verifying mode and creates an OperationPanel for it before branching on entries.
        mode = SignatureMode.VERIFYING;

        CertificateEntry[] entries = getCertificateEntries();

        fileBasedMode = fileBased;
        operation = new OperationPanel(SignatureAction.VERIFY, fileBased, verifyEnabled, optionalEnabled);
        onMessage(message);
        // With entries, the password row is shown only when the extra option is requested and the
        // remaining state is left unchanged.
        if (entries != null) {
            setPasswordVisible(withExtraOption);
            return;
        }
        extraOption = withExtraOption;
        // A file-based verification with the extra option shows the certificate subject, when one
        // is chosen, and the neutral password prompt; any other verification hides the password
        // row.
        if (fileBased && withExtraOption) {
            if (certificate != null) {
                subjectField.setText(strings[4] + certificate.getExtendedSubject());
                // Moving the caret to 0 keeps the start of a long subject visible in the narrow
                // field.
                subjectField.setCaretPosition(0);
            }
            showPasswordMessage(false);
            return;
        }

        setPasswordVisible(false);
    }

    @Override
    public void showSign(boolean fileBased, boolean withExtraOption, String message, String inputFile) {

        CertificateEntry[] entries = getCertificateEntries();

        // Records signing mode, file basis and extra option; onSignClick later decides on these
        // whether an empty password is accepted.
        mode = SignatureMode.SIGNING;
        fileBasedMode = fileBased;

        extraOption = withExtraOption;
        operation = new OperationPanel(SignatureAction.SIGN, fileBased, false, false);

        if (entries == null) {
            if (certificate != null) {
                subjectField.setText(strings[4] + certificate.getExtendedSubject());
                subjectField.setCaretPosition(0);
            }

            onMessage(message);
        }
        // Signing always shows the password row with the neutral prompt, with or without entries.
        showPasswordMessage(false);
    }

    @Override
    public void showTimeStamp(boolean withExtraOption, String message, String inputFile) {
        // Time-stamping gets its own OperationPanel built from the TIMESTAMP_OPERATION constant.
        mode = SignatureMode.TIMESTAMPING;
        operation = new OperationPanel(OperationPanel.TIMESTAMP_OPERATION);

        CertificateEntry[] entries = getCertificateEntries();

        extraOption = withExtraOption;

        // Without entries the operation always counts as file based and the password row appears
        // only with the extra option; with entries the row is always shown.
        if (entries == null) {
            fileBasedMode = true;
            if (withExtraOption) {
                showPasswordMessage(false);
            } else {
                setPasswordVisible(false);
            }
        } else {
            setPasswordVisible(true);
        }
        onMessage(message);
    }

    @Override
    public void onListSelect(int index) {

        CertificateEntry[] entries = getCertificateEntries();

        // toStep turns the list index into an operation step, with -1 meaning no step; only a real
        // step clears the progress text, and only when there are no entries.
        int step = toStep(index);
        if (entries == null && step != -1) {
            setProgressText("");
        }
    }

    /**
     * Builds the detail text as prefix strings[19], a part chosen by the step, and suffix
     * strings[8], then shows it in the progress label; an index with no step shows nothing.
     */
    @Override
    public void showSignatureDetails(int index) {

        CertificateEntry[] entries = getCertificateEntries();

        int step = toStep(index);
        if (step == -1) {
            return;
        }
        String s = strings[19];
        // With entries the stored detail text is shown as is, without prefix or suffix.
        if (entries != null) {
            setProgressText(detailText);
            return;
        }
        // With a signature loaded, each step adds one detail: the certificate subject, whether the
        // signature comes from a buffer or a file, the data source, the formatted time-stamp time
        // if one exists, or the signature file.
        if (signature != null) {
            if (step == OperationPanel.CERTIFICATE_STEP) {
                s = s + strings[9] + signature.getCertificateSubject();
            } else if (step == OperationPanel.SIGNATURE_STEP) {
                // A non-null signature buffer means the signature is held in memory, so a fixed
                // text is used instead of a file path.
                if (signature.getSignatureBuffer() != null) {
                    s = s + strings[1];
                } else {
                    String path = signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }
                    s = s + strings[14] + path;
                }
            } else if (step == OperationPanel.DATA_STEP) {
                if (signature.getSignatureBuffer() != null) {
                    s = s + strings[41];
                } else {
                    String path = signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }
                    s = s + strings[0] + path;
                }
            } else if (step == OperationPanel.TIMESTAMP_STEP) {
                // A signature without a time stamp adds nothing for this step, leaving only prefix
                // and suffix.
                TimeStampWrapper signatureTimeStamp = signature.getSignatureTimeStamp();
                if (signatureTimeStamp != null) {
                    s = s + strings[22]
                            + TimeFormatUtils.format(signatureTimeStamp.getTimeStampTime());
                }
            } else if (step == OperationPanel.FILE_STEP) {
                s = s + strings[30] + signature.getSignatureFile();
            }
            // Showing signature details clears the result label.
            setResultText("");
        } else if (detailText != null) {
            if (step == OperationPanel.INPUT_STEP) {
                if (detailText.length() == 0) {
                    s = s + strings[42];
                } else {
                    s = s + strings[47] + detailText;
                }
            } else if (step == OperationPanel.DATA_STEP) {
                if (detailText.length() == 0) {
                    s = s + strings[45];
                } else {
                    s = s + strings[29] + detailText;
                }
            } else if (step == OperationPanel.FILE_STEP) {
                s = s + strings[36];
                // The additional text is appended only when present; otherwise only the fixed
                // file-step text is added.
                if (additionalText != null) {
                    s = s + additionalText;
                }
            }
        }

        setProgressText(s + strings[8]);
    }

    @Override
    public void setSignature(SignatureWrapper signatureWrapper) {
        CertificateEntry[] entries = getCertificateEntries();

        // The signature is stored in every case; the subject field is updated only without
        // entries, and only when the wrapper is not null.
        signature = signatureWrapper;
        if (entries == null) {
            if (signatureWrapper != null) {
                subjectField.setText(strings[3] + signatureWrapper
                        .getCertificateSubject());
            }
            subjectField.setCaretPosition(0);
        }
    }

    @Override
    public void setReadOnly(boolean flag) {
    }

    /**
     * Whatever the visibility passed, the dialog enters the waiting state, so the next sign click
     * calls finish.
     */
    public synchronized void showPasswordError(boolean visible) {
        passwordErrorLabel.setVisible(visible);
        awaitingPassword = true;
    }

    /**
     * Without entries a password longer than 128 characters is cut, e.g. 200 typed characters
     * return the first 128; with entries the field content is returned whole.
     */
    public synchronized char[] getPassword() {
        CertificateEntry[] entries = getCertificateEntries();

        String s = new String(passwordField.getPassword());
        if (entries != null
                || s.length() <= 128) {
            return passwordField.getPassword();
        }
        return s.substring(0, 128).toCharArray();
    }

    /**
     * Without entries only the first listener is kept and later ones are ignored while it is set;
     * the call also shows the password prompt, returns to tab 0 and enables confirm.
     */
    public synchronized void setCompletionListener(
            ActionListener listener) {
        CertificateEntry[] entries = getCertificateEntries();
        if (entries == null) {
            if (completionListener == null) {
                completionListener = listener;
            }
            showPasswordPrompt();
            resetToSignTab();
            setConfirmEnabled(true);
        }
        // Focus is requested in both cases so the user can type the password at once.
        passwordField.requestFocus();
    }

    /**
     * The completion listener must have been set by setCompletionListener beforehand, since it is
     * invoked here without a check and with a null event; afterwards the progress tab is selected.
     */
    public synchronized void finish() {
        awaitingPassword = false;
        completionListener.actionPerformed(null);
        tabs.setSelectedIndex(1);
    }

    /**
     * Shows the password row with a bold red label carrying the prompt text.
     */
    private synchronized void showPasswordPrompt() {
        passwordErrorLabel.setVisible(true);
        passwordField.setVisible(true);
        passwordErrorLabel.setFont(new Font(strings[28], Font.BOLD, 11));
        passwordErrorLabel.setForeground(Color.RED);
        passwordErrorLabel.setText(strings[10]);
        passwordErrorLabel.setVisible(true);
    }

    /**
     * Without entries, true shows a bold red warning and returns, while false sets a plain black
     * style; the neutral prompt text is then shown, and with entries it keeps whatever style the
     * label already had.
     */
    private synchronized void showPasswordMessage(boolean flag) {
        CertificateEntry[] entries = getCertificateEntries();
        if (entries == null) {
            if (flag) {
                passwordErrorLabel.setFont(new Font(strings[28], Font.BOLD, 11));
                passwordErrorLabel.setForeground(Color.RED);
                passwordErrorLabel.setText(strings[38]);
                setPasswordVisible(true);
                passwordField.requestFocus();
                return;
            }
            passwordErrorLabel.setFont(new Font(strings[28], Font.PLAIN, 11));
            passwordErrorLabel.setForeground(Color.BLACK);
        }
        passwordErrorLabel.setText(strings[13]);
        setPasswordVisible(true);
        passwordField.requestFocus();
    }

    /**
     * The label and the field are always shown or hidden together.
     */
    public synchronized void setPasswordVisible(boolean flag) {
        passwordErrorLabel.setVisible(flag);
        passwordField.setVisible(flag);
    }

    @Override
    public void onDataList(String s, List<String> list, String s1) {
    }

    @Override
    public void onDataListChanged(String s, List<String> list, String s1) {
    }

    /**
     * Formats three values into the count label: documents, processed plus remaining, and data,
     * e.g. docCount 3, processed 2, remaining 5 and dataCount 4 give the arguments 3, 7 and 4.
     */
    public void showCount(int docCount, int dataCount) {
        String count = String.format(strings[44],
                new Object[]{docCount,
                    processedCount + remainingCount,
                    dataCount});

        countLabel.setText(count);
    }

    @Override
    public void setBusy(boolean newValue) {

    }

    /**
     * The static helpers from here on let other classes in this package reach private members of a
     * given dialog, such as its confirm button or its event handlers.
     */
    static JButton getConfirmButton(SignatureDialog dialog) {
        return dialog.confirmButton;
    }

    /**
     * Forwards to the private handler of the given dialog, which passes time-stamp mode code 1 to
     * the controller.
     */
    static void handleTimeStampWith(SignatureDialog dialog, ActionEvent evt) {
        dialog.onTimeStampWith(evt);
    }

    static void handleVerifyWith(SignatureDialog dialog, ActionEvent evt) {
        dialog.onVerifyWith(evt);
    }

    static void handleSignWith(SignatureDialog dialog, ActionEvent evt) {
        dialog.onSignWith(evt);
    }

    /**
     * Forwards the confirm click to onConfirm of the given dialog.
     */
    static void handleConfirm(SignatureDialog dialog, ActionEvent evt) {
        dialog.onConfirm(evt);
    }

    static void handleAbort(SignatureDialog dialog, ActionEvent evt) {
        dialog.onAbort(evt);
    }

    static void handleToggle(SignatureDialog dialog, ActionEvent evt) {
        dialog.onToggle(evt);
    }

    /**
     * Forwards the sign click to onSignClick of the given dialog, which applies the password
     * checks.
     */
    static void handleSignClick(SignatureDialog dialog, ActionEvent evt) {
        dialog.onSignClick(evt);
    }

    static void handleSecondary(SignatureDialog dialog, ActionEvent evt) {
        dialog.onSecondary(evt);
    }

    static void handleHelp(SignatureDialog dialog, ActionEvent evt) {
        dialog.onHelp(evt);
    }
}
