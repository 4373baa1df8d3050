/*
 * Builds and runs a modal Swing dialog where a user picks a certificate, enters a password and
 * steps through signing, verification or timestamping, while the inherited controller does the
 * actual work. The start methods record the mode and the password rules, and the confirm handler
 * reads them to decide whether to demand a password, fire the completion listener, or ask the
 * controller to proceed. Result and progress text come back in through the setter and show
 * methods. Those switch among four tabs whose positions are fixed by the order initComponents adds
 * them. Labels and messages are read by index from a string table that the static initializer
 * fills.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.operations.Operation;
import pl.com.galmelix.crypto.library.gui.operations.OperationsPanel;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.util.swing.ExtBasicTabbedPaneUI;

/**
 * Implements the BaseDialog callbacks. Several tree, progress and list callbacks have empty
 * bodies, so only the setters, start methods and tab switches change what the user sees.
 */
public class SigningDialog extends BaseDialog
{
    /**
     * Text table of 48 entries, filled once by the static initializer. Components and messages
     * read it by fixed index, so moving an entry changes which text appears where.
     */
    private static final String[] strings;
    /**
     * Smallest width that onComponentResized allows; the static initializer sets it to 860.
     */
    private static int minimalWidth;
    /**
     * Smallest height that onComponentResized allows; the static initializer sets it to 640.
     */
    private static int minimalHeight;
    /**
     * Set by showPasswordError after a rejected password. While it is set, a confirm click fires
     * the completion listener instead of calling the controller. notifyCompletion clears it, and
     * so does a non-batch reset.
     */
    private boolean passwordPending = false;
    /**
     * Whether the current verify or timestamp run needs a password. The start methods set it and
     * onConfirmClicked reads it; signing asks for a password whatever this holds.
     */
    private boolean passwordRequired = false;
    /**
     * Second condition for asking a password in verify mode. startSigning stores its signable flag
     * here and startTimestamping sets it to true, but the confirm check reads it only when
     * verifying.
     */
    private boolean verifyFlag = false;
    /**
     * Listener fired by notifyCompletion. setCompletionListener stores a listener only while this
     * is still null, so the first non-null listener passed in is kept.
     */
    private ActionListener completionListener = null;
    /**
     * Flag exposed through getActive and setActive. onResetClicked sets it to true when it clears
     * a pending password; nothing in this class reads it.
     */
    private boolean active = false;
    /**
     * Operation whose password rule onConfirmClicked applies. It starts as SIGNING and each start
     * method replaces it.
     */
    private OperationMode mode = OperationMode.SIGNING;

    /**
     * Mirrors the controller's batch mode, so the dialog counts as signable exactly when a batch
     * is running.
     */
    public boolean isSignable() 
    {
        return controller.isBatchMode();
    }

    public boolean getActive() 
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Creates new form SigningDialog
     */
    public SigningDialog()
    {
        // Must run first, because every component used below, including passwordField, is created
        // there.
        initComponents();
        // A window listener built with this dialog handles the window being closed.
        addWindowListener(new WindowCloseListener(this));
        // A key listener built with this dialog watches keystrokes in the password field.
        passwordField.addKeyListener(new PasswordKeyListener(this));
        // Modal, so showing the dialog blocks the caller until the dialog is hidden again.
        this.setModal(true);
        this.setResizable(true);
        this.setExportEnabled(false);
        // The mode radio row starts disabled and hidden, so the user cannot switch operation from
        // this dialog unless other code shows the row again.
        radioPanel.setEnabled(false);
        radioPanel.setVisible(false);
        // The error label stays hidden until a password prompt or a password error makes it
        // visible.
        errorLabel.setVisible(false);
        // This is the packed size that pack() in initComponents produced, so the centering below
        // uses the laid-out dimensions.
        Dimension dimension = this.getSize();
        // Centers the dialog: x is half the screen width minus half the dialog width, and y is
        // worked out the same way. A 1920×1080 screen and a 900×700 dialog give (510, 190).
        this.setLocation((int) (this.getToolkit().getScreenSize().getWidth() / 2 - dimension.getSize().getWidth() / 2),
                (int) (this.getToolkit().getScreenSize().getHeight() / 2 - dimension.getSize().getHeight() / 2));
        passwordField.requestFocus();
    }

    // Keeps the dialog at or above its minimal size.
    @Override
    void onComponentResized(ComponentEvent event)
    {
        // Width and height are checked separately. If both are too small, the first setSize fixes
        // the width and the second keeps that new width: 700×500 becomes 860×500, then 860×640.
        if (this.getWidth() < minimalWidth)
            this.setSize(minimalWidth, this.getHeight());
        if (this.getHeight() < minimalHeight)
            this.setSize(this.getWidth(), minimalHeight);
    }

    /**
     * Creates the dialog's components and lays them out.
     */
    private void initComponents()
    {

        // Every component is created before any layout is built, because each layout below refers
        // to several of them at once.
        radioGroup = new javax.swing.ButtonGroup();
        headerPanel = new javax.swing.JPanel();
        iconLabel = new javax.swing.JLabel();
        rootPanel = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        optionsContainer = new javax.swing.JPanel();
        placeholderLabel = new javax.swing.JLabel();
        radioPanel = new javax.swing.JPanel();
        signRadio = new javax.swing.JRadioButton();
        verifyRadio = new javax.swing.JRadioButton();
        timestampRadio = new javax.swing.JRadioButton();
        optionCheckBox = new javax.swing.JCheckBox();
        subjectPanel = new javax.swing.JPanel();
        selectButton = new javax.swing.JButton();
        subjectField = new javax.swing.JTextField();
        contentPanel = new javax.swing.JPanel();
        tabbedPane = new javax.swing.JTabbedPane();
        signPanel = new javax.swing.JPanel();
        signButton = new javax.swing.JButton();
        nextButton = new javax.swing.JButton();
        messagePanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        passwordPanel = new javax.swing.JPanel();
        passwordField = new javax.swing.JPasswordField();
        progressPanel = new javax.swing.JPanel();
        progressLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        resultPanel = new javax.swing.JPanel();
        resultScrollPane = new javax.swing.JScrollPane();
        resultLabel = new javax.swing.JLabel();
        saveButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();
        infoPanel = new javax.swing.JPanel();
        infoLabel = new javax.swing.JLabel();


        // White header holding only the icon. The icon's resource path comes from the string table
        // and is resolved relative to this class.
        headerPanel.setBackground(new java.awt.Color(255, 255, 255));
        iconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iconLabel.setIcon(new javax.swing.ImageIcon(SigningDialog.class.getResource(strings[20])));
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        headerPanelLayout.setHorizontalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(iconLabel));
        headerPanelLayout.setVerticalGroup(headerPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                headerPanelLayout.createSequentialGroup().add(iconLabel, GroupLayout.DEFAULT_SIZE, 654, Short.MAX_VALUE)
                        .addContainerGap()));
        optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(strings[31]));
        optionsPanel.setAlignmentX(0.1F);
        optionsPanel.setAlignmentY(0.1F);
        // A zero preferred size means the panel's size comes from the sizes the root layout gives
        // it, not from its contents.
        optionsPanel.setPreferredSize(new java.awt.Dimension(0, 0));
        // The container is disabled but still displays whatever panel setPanelContent places in
        // it.
        optionsContainer.setEnabled(false);
        // A one-cell grid, so the single panel that setPanelContent places fills the container.
        // Until then it holds the placeholder label.
        optionsContainer.setLayout(new java.awt.GridLayout(1, 1));
        placeholderLabel.setText(strings[39]);
        optionsContainer.add(placeholderLabel);
        radioPanel.setAlignmentX(0.1F);
        radioPanel.setAlignmentY(0.1F);
        radioPanel.setOpaque(false);
        // All three radio buttons share one ButtonGroup, so selecting one clears the others and
        // exactly one stays selected; getSelectedMode relies on this. Sign starts selected.
        radioGroup.add(signRadio);
        signRadio.setSelected(true);
        signRadio.setText(strings[17]);
        signRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        signRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Each radio button gets its own listener object built with this dialog.
        signRadio.addActionListener(new SignRadioListener(this));
        radioGroup.add(verifyRadio);
        verifyRadio.setText(strings[1]);
        verifyRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        verifyRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        verifyRadio.addActionListener(new VerifyRadioListener(this));
        radioGroup.add(timestampRadio);
        timestampRadio.setText(strings[7]);
        timestampRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        timestampRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        timestampRadio.addActionListener(new TimestampRadioListener(this));
        optionCheckBox.setText(strings[41]);
        optionCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        optionCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        GroupLayout radioPanelLayout = new GroupLayout(radioPanel);
        radioPanel.setLayout(radioPanelLayout);
        // Lays the radio buttons out left to right. A stretching gap pushes the checkbox to the
        // right edge, at a fixed 242 pixels wide.
        radioPanelLayout.setHorizontalGroup(radioPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                radioPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(signRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(verifyRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(timestampRadio)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(optionCheckBox, GroupLayout.PREFERRED_SIZE, 242, GroupLayout.PREFERRED_SIZE)));
        // A leading gap that can grow sits above the row, which keeps the buttons and checkbox on
        // one shared text baseline.
        radioPanelLayout.setVerticalGroup(radioPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                radioPanelLayout
                        .createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(
                                radioPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(signRadio)
                                        .add(verifyRadio).add(timestampRadio).add(optionCheckBox))));
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // The radio row is indented 10 pixels, while the options container spans the full width.
        optionsPanelLayout.setHorizontalGroup(optionsPanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(
                        optionsPanelLayout.createSequentialGroup().add(10, 10, 10)
                                .add(radioPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(optionsContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The radio row keeps its preferred height. The options container prefers 373 pixels but
        // can stretch to take the rest of the height.
        optionsPanelLayout.setVerticalGroup(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                optionsPanelLayout
                        .createSequentialGroup()
                        .add(radioPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(optionsContainer, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)));
        subjectPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(strings[18]));
        subjectPanel.setAlignmentX(0.1F);
        subjectPanel.setAlignmentY(0.1F);
        selectButton.setText(strings[25]);
        // The select button's listener is built with this dialog.
        selectButton.addActionListener(new SelectListener(this));
        // The subject field is read-only, borderless and transparent, so it reads like a label.
        // Its text is replaced when a certificate or signature becomes known.
        subjectField.setEditable(false);
        subjectField.setText(strings[10]);
        subjectField.setBorder(null);
        subjectField.setOpaque(false);
        subjectField.addActionListener(new SubjectFieldListener(this));
        GroupLayout subjectPanelLayout = new GroupLayout(subjectPanel);
        subjectPanel.setLayout(subjectPanelLayout);
        // The subject text stretches, and the select button sits after it on the right.
        subjectPanelLayout.setHorizontalGroup(subjectPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                subjectPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(subjectField)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(selectButton).addContainerGap()));
        subjectPanelLayout.setVerticalGroup(subjectPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                subjectPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(selectButton)
                        .add(subjectField, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)));
        contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(strings[36]));
        // Tabs sit on the left side and the pane is disabled, so the user cannot click between
        // tabs. The show methods are the only way to change tab.
        tabbedPane.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        tabbedPane.setEnabled(false);
        signButton.setText(strings[34]);
        // Sign and Next start disabled; setSignEnabled and setNextEnabled turn them on later.
        signButton.setEnabled(false);
        signButton.addActionListener(new SignListener(this));
        nextButton.setText(strings[26]);
        nextButton.setEnabled(false);
        nextButton.addActionListener(new ConfirmListener(this));
        // White message area on the sign tab, filled by setMessage.
        messagePanel.setBackground(new java.awt.Color(255, 255, 255));
        messagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        messageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        messageLabel.setText(strings[21]);
        GroupLayout messagePanelLayout = new GroupLayout(messagePanel);
        messagePanel.setLayout(messagePanelLayout);
        // The message label prefers 849 pixels wide and can grow. It keeps a fixed 113-pixel
        // height, and the empty gap below it absorbs any extra height.
        messagePanelLayout.setHorizontalGroup(messagePanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(messageLabel, GroupLayout.DEFAULT_SIZE, 849, Short.MAX_VALUE));
        messagePanelLayout.setVerticalGroup(messagePanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                messagePanelLayout
                        .createSequentialGroup()
                        .add(messageLabel, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)));

            // Created here because the password layout below refers to it. The same label shows
            // both the password prompt and the password error texts.
            errorLabel = new JLabel();
            // The table entry at index 2 is used as the font family name here and in the other
            // font changes that use the same index.
            errorLabel.setFont(new Font(strings[2], Font.BOLD, 11));
            errorLabel.setForeground(Color.red);
            errorLabel.setText(strings[9]);
            // The password panel uses the standard javax.swing GroupLayout, unlike the
            // org.jdesktop layouts elsewhere, so its builder calls are addComponent and addGroup
            // instead of add.
            javax.swing.GroupLayout passwordPanelLayout = new javax.swing.GroupLayout(passwordPanel);
            // The label comes first, then the field, which prefers 104 pixels and stretches.
            passwordPanelLayout.setHorizontalGroup(passwordPanelLayout
                    .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(
                            passwordPanelLayout
                                    .createSequentialGroup()
                                    .addContainerGap()
                                    .addComponent(errorLabel)
                                    .addPreferredGap(
                                            javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(this.passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                                    .addContainerGap()));
            // The field and label share a baseline; the field prefers 23 pixels high.
            passwordPanelLayout.setVerticalGroup(passwordPanelLayout
                    .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(
                            javax.swing.GroupLayout.Alignment.LEADING,
                            passwordPanelLayout
                                    .createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                    .addComponent(this.passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                                    .addComponent(errorLabel)));
            passwordPanel.setLayout(passwordPanelLayout);

        // The submit button and status label are built here; updateState shows them only in batch
        // mode.
        submitButton = new JButton(strings[22]);
        submitButton.addActionListener(new SubmitListener(this));
        statusLabel = new JLabel();
        // Indents the batch status text 50 pixels from the sign button.
        statusLabel.setBorder(new EmptyBorder(0, 50, 0, 0));
        statusLabel.setText(strings[12]);
        javax.swing.GroupLayout signPanelLayout = new javax.swing.GroupLayout(signPanel);
        // Sign tab layout: the message panel spans the top. Below it, in one row, come the sign
        // button, the status label, a gap that grows from 514 pixels, then the password panel,
        // Submit and Next.
        signPanelLayout.setHorizontalGroup(signPanelLayout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(
                        signPanelLayout
                                .createSequentialGroup()
                                .addGroup(
                                        signPanelLayout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(messagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 1038, Short.MAX_VALUE)
                                                .addGroup(
                                                        signPanelLayout
                                                                .createSequentialGroup()
                                                                .addGap(6)
                                                                .addComponent(signButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(statusLabel)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 514, Short.MAX_VALUE)
                                                                .addComponent(passwordPanel, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(submitButton)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(nextButton)))
                                .addContainerGap()));

        // Next and Submit line up at the bottom edge. In the other column, the message panel sits
        // above the row of password panel, sign button and status label, with a 14-pixel gap
        // between them.
        signPanelLayout.setVerticalGroup(signPanelLayout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                .addGroup(
                        signPanelLayout
                                .createSequentialGroup()
                                .addGroup(
                                        signPanelLayout
                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(
                                                        signPanelLayout
                                                                .createSequentialGroup()
                                                                .addContainerGap(106, Short.MAX_VALUE)
                                                                .addGroup(
                                                                        signPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                .addComponent(nextButton).addComponent(submitButton)))
                                                .addGroup(
                                                        signPanelLayout.createSequentialGroup()
                                                                .addComponent(messagePanel, javax.swing.GroupLayout.PREFERRED_SIZE, 92, Short.MAX_VALUE)
                                                                .addGap(14)
                                                                .addGroup(
                                                                        signPanelLayout
                                                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                                                .addComponent(passwordPanel, javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        23, Short.MAX_VALUE)
                                                                                .addGroup(
                                                                                        signPanelLayout
                                                                                                .createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                                                                .addComponent(signButton, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                                .addComponent(statusLabel)))))
                                .addContainerGap()));
        signPanel.setLayout(signPanelLayout);

        // Tab order fixes the indices: 0 is sign, 1 progress, 2 result, 3 info. showSignTab,
        // showProgressTab, showResultTab and notifyCompletion select tabs by these numbers, and
        // every title is left empty.
        tabbedPane.addTab("", signPanel);
        progressLabel.setForeground(new java.awt.Color(0, 0, 102));
        progressLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        progressLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        // The bar animates continuously without a value, because the dialog never reports how far
        // a task has got.
        progressBar.setIndeterminate(true);
        // The progress label fills the space above the bar; both span the width between the
        // container gaps.
        GroupLayout progressPanelLayout = new GroupLayout(progressPanel);
        progressPanel.setLayout(progressPanelLayout);
        progressPanelLayout.setHorizontalGroup(progressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                progressPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(
                                progressPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                        .add(GroupLayout.LEADING, progressLabel, GroupLayout.DEFAULT_SIZE, 843, Short.MAX_VALUE)
                                        .add(GroupLayout.LEADING, progressBar, GroupLayout.DEFAULT_SIZE, 843, Short.MAX_VALUE))
                        .addContainerGap()));
        progressPanelLayout.setVerticalGroup(progressPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                progressPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(progressLabel, GroupLayout.DEFAULT_SIZE, 98, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addContainerGap()));

        tabbedPane.addTab("", progressPanel);

        // Result text appears on an opaque white label inside a scroll pane, so long output can be
        // scrolled.
        resultLabel.setBackground(new java.awt.Color(255, 255, 255));
        resultLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        resultLabel.setText(strings[47]);
        resultLabel.setOpaque(true);
        resultScrollPane.setViewportView(resultLabel);
        saveButton.setText(strings[15]);
        // The save button is fixed at 81×23 here, but the result layout then lays it out at 75
        // pixels wide.
        saveButton.setMaximumSize(new java.awt.Dimension(81, 23));
        saveButton.setMinimumSize(new java.awt.Dimension(81, 23));
        saveButton.setPreferredSize(new java.awt.Dimension(81, 23));
        // The save and export buttons each get a listener object built with this dialog.
        saveButton.addActionListener(new SaveListener(this));
        exportButton.setText(strings[37]);
        exportButton.addActionListener(new ExportListener(this));
        GroupLayout resultPanelLayout = new GroupLayout(resultPanel);
        resultPanel.setLayout(resultPanelLayout);
        // The scroll pane takes the full width. Export and Save sit below it on the right, 22
        // pixels apart.
        resultPanelLayout.setHorizontalGroup(resultPanelLayout
                .createParallelGroup(GroupLayout.LEADING)
                .add(
                        resultPanelLayout
                                .createSequentialGroup()
                                .add(
                                        resultPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(GroupLayout.LEADING, resultScrollPane,
                                                        GroupLayout.DEFAULT_SIZE, 853, Short.MAX_VALUE)
                                                .add(
                                                        resultPanelLayout.createSequentialGroup().add(exportButton)
                                                                .add(22, 22, 22)
                                                                .add(saveButton, GroupLayout.PREFERRED_SIZE, 75,
                                                                        GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // The scroll pane takes the spare height; the button row keeps its preferred height.
        resultPanelLayout.setVerticalGroup(resultPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                resultPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(resultScrollPane, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(
                                resultPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(exportButton)
                                        .add(saveButton, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()));
        tabbedPane.addTab("", resultPanel);

        // The info tab shows a single label that fills the tab.
        infoLabel.setBackground(new java.awt.Color(255, 255, 255));
        infoLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        infoLabel.setText(strings[23]);
        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        infoPanelLayout.setHorizontalGroup(infoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                infoLabel, GroupLayout.DEFAULT_SIZE, 863, Short.MAX_VALUE));
        infoPanelLayout.setVerticalGroup(infoPanelLayout.createParallelGroup(GroupLayout.LEADING).add(infoLabel,
                GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE));
        tabbedPane.addTab("", infoPanel);
        // The content panel holds only the tabbed pane, which takes all of its space.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                tabbedPane));
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                tabbedPane));
        // From top to bottom, the root panel stacks the options panel, the subject panel and the
        // content panel. The options panel prefers 428 pixels high and absorbs any extra height.
        GroupLayout rootPanelLayout = new GroupLayout(rootPanel);
        rootPanel.setLayout(rootPanelLayout);
        rootPanelLayout.setHorizontalGroup(rootPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                rootPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(
                                rootPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                                        rootPanelLayout.createSequentialGroup()
                                                .add(contentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addContainerGap())
                                        .add(
                                                GroupLayout.TRAILING,
                                                rootPanelLayout
                                                        .createSequentialGroup()
                                                        .add(
                                                                rootPanelLayout
                                                                        .createParallelGroup(GroupLayout.TRAILING)
                                                                        .add(GroupLayout.LEADING, subjectPanel, GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .add(optionsPanel, GroupLayout.DEFAULT_SIZE,
                                                                                898, Short.MAX_VALUE)).add(8, 8, 8)))));
        rootPanelLayout.setVerticalGroup(rootPanelLayout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                rootPanelLayout
                        .createSequentialGroup()
                        .addContainerGap()
                        .add(optionsPanel, GroupLayout.DEFAULT_SIZE, 428, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(subjectPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(contentPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)));
        // The header runs down the left side at full height, and the root panel fills the rest to
        // its right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup()
                        .add(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(rootPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // Sizes the dialog to its preferred layout. The constructor uses the result to center the
        // dialog.
        pack();
    }

    /**
     * The select button does one of two things, depending on whether a certificate is still
     * needed.
     */
    private void onSelectClicked(java.awt.event.ActionEvent evt) 
    {
        // If a certificate is already chosen or none is needed, it builds a SignTask from the
        // current certificate and keystore. It then queues a ShowDialogTask for it on the event
        // thread and stops.
        if (certificate != null || !certificateRequired)
        {
            SignTask signTask = new SignTask(this,
                                                    certificate,
                                                    keyStore);
            EventQueue.invokeLater(new ShowDialogTask(this, signTask));
            return;
        }
        // Otherwise it asks the controller to choose a certificate, and afterwards checks the
        // inherited certificate field to see whether one was picked.
        controller.selectCertificate();
        if (certificate != null)
        {
            // On success the subject is shown after a prefix, with the caret at 0 so the start of
            // a long subject stays visible. The button goes back to plain black text and Next is
            // enabled.
            subjectField.setText(strings[5] + certificate.getExtendedSubject());
            subjectField.setCaretPosition(0);
            selectButton.setFont(new Font(strings[2], Font.PLAIN, 11));
            selectButton.setForeground(Color.BLACK);
            selectButton.setText(strings[27]);
            setNextEnabled(true);
            refreshContent();
            return;
        }
        // If nothing was chosen, the button turns bold red with a warning text and Next stays
        // disabled.
        selectButton.setFont(new Font(strings[2], Font.BOLD, 11));
        selectButton.setForeground(Color.RED);
        selectButton.setText(strings[32]);
        setNextEnabled(false);
        refreshContent();
    }

    private void onConfirmClicked(java.awt.event.ActionEvent evt) 
    {
        // Signing always needs a password. Verifying needs one only when both verifyFlag and
        // passwordRequired are set, and timestamping only when passwordRequired is set. So
        // verifying with verifyFlag true and passwordRequired false skips the check.
        boolean passwordNeeded = mode == OperationMode.SIGNING
                || (mode == OperationMode.VERIFYING && verifyFlag && passwordRequired)
                || (mode == OperationMode.TIMESTAMPING && passwordRequired);
        if (passwordNeeded && getPassword().length == 0)
        {
            // An empty password stops the run outside batch mode, or in a batch whose controller
            // requires a password. Any other batch carries on without one.
            if (!controller.isBatchMode() || controller.requiresPassword())
            {
                // Shows the failed-login form of the prompt and waits for the user to type a
                // password.
                updatePasswordPrompt(true);
                return;
            }
        }

        // After showPasswordError, confirming hands the new password back through the completion
        // listener instead of starting the operation again.
        if (passwordPending)
        {
            notifyCompletion();
            return;
        }

        // Batch runs and single runs use separate controller calls.
        if (controller.isBatchMode())
            controller.proceedBatch();
        else
            controller.proceed();
    }

    /**
     * Has no body; handlePlaceholderAction forwards here.
     */
    private void onPlaceholderAction(java.awt.event.ActionEvent evt)
    {

    }

    /**
     * Sends the cancel to whichever controller path matches batch mode.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) 
    {
        if (controller.isBatchMode())
            controller.cancelBatch();
        else
            controller.cancel();
    }

    /**
     * In batch mode it runs executeBatch and leaves the pending flag alone. Otherwise it clears a
     * pending password state and marks the dialog active before calling execute.
     */
    private void onResetClicked(java.awt.event.ActionEvent evt)
    {
        if (controller.isBatchMode())
        {
            controller.executeBatch();
            return;
        }
        if (passwordPending)
        {
            passwordPending = false;
            setActive(true);
        }

        controller.execute();

    }

    /**
     * Passes mode code 0 to changeMode, together with the inherited source and target.
     */
    private void onSignRequested(java.awt.event.ActionEvent evt)
    {
        controller.changeMode(source, target, 0);
    }

    private void onVerifyRequested(java.awt.event.ActionEvent evt)
    {
        // Passes mode code 2 to changeMode.
        controller.changeMode(source, target, 2);
    }

    private void onTimestampRequested(java.awt.event.ActionEvent evt) 
    {
        // Passes mode code 1 to changeMode.
        controller.changeMode(source, target, 1);
    }

    /**
     * Has no body; handleHelpClicked forwards here.
     */
    private void onHelpClicked(java.awt.event.ActionEvent evt)
    {


    }

    /**
     * Queues LauncherTask on the event thread, so any Swing building it does happens there.
     */
    public static void main(String args[]) 
    {
        EventQueue.invokeLater(new LauncherTask());
    }

    @Override
    public void setNextEnabled(boolean flag)
    {
        // While a certificate is required but none is chosen, Next stays disabled even when
        // setNextEnabled(true) is called.
        if (certificateRequired && certificate == null)
        {
            nextButton.setEnabled(false);
            return;
        }

        nextButton.setEnabled(flag);
    }

    @Override
    public void setSignEnabled(boolean flag)
    {
        signButton.setEnabled(flag);
    }

    @Override
    public void setSubmitEnabled(boolean flag) 
    {
        submitButton.setEnabled(flag);
    }

    @Override
    public void setExportEnabled(boolean flag)
    {
        exportButton.setEnabled(flag);
    }

    @Override
    public void setResultText(String s) 
    {
        // Sets the text of the label inside the result tab's scroll pane.
        resultLabel.setText(s);
    }

    public void setProgressText(String s)
    {
        progressLabel.setText(s);
    }

    @Override
    public void setMessage(String s, int i) 
    {
        // i is a SwingConstants horizontal alignment such as CENTER; the text is always aligned to
        // the top.
        messageLabel.setHorizontalAlignment(i);
        messageLabel.setVerticalAlignment(SwingConstants.TOP);
        messageLabel.setText(s);
    }

    @Override
    public void setSaveText(String s) 
    {
        saveButton.setText(s);
    }

    @Override
    public void setNextText(String s) 
    {
        nextButton.setText(s);
    }

    @Override
    public boolean isOptionSelected() 
    {
        return optionCheckBox.isSelected();
    }

    @Override
    public boolean isSkippable() 
    {
        // Always false: this dialog never marks its step as skippable.
        return false;
    }

    @Override
    public void setPanelContent(JPanel panel) 
    {
        // Removes everything first, including the placeholder label, so at most one panel is ever
        // shown. A null panel leaves the container empty.
        optionsContainer.removeAll();
        if (panel == null)
        {
            return;
        }
        optionsContainer.add(panel);
        // updateUI reapplies the look and feel, so the newly added panel is drawn.
        optionsContainer.updateUI();
    }

    @Override
    public void refreshContent()
    {
        optionsContainer.updateUI();

    }

    @Override
    public void updateState()
    {
        // Installs the custom tab UI again on every call.
        tabbedPane.setUI(new ExtBasicTabbedPaneUI());
        // The export button is hidden whenever the state is updated.
        exportButton.setVisible(false);
        // Certificate required but missing: the select button turns bold red with a prompt and
        // Next stays disabled.
        if (certificateRequired && certificate == null) {
            selectButton.setFont(new Font(strings[2], Font.BOLD, 11));
            selectButton.setForeground(Color.RED);
            selectButton.setText(strings[6]);
            selectButton.setEnabled(true);
            setNextEnabled(false);
        }
        else if (certificateRequired && (certificate != null || keyStore != null)) {
            selectButton.setEnabled(true);
        }
        else {
            // With no certificate required, the select button is disabled.
            selectButton.setEnabled(false);
        }
        if (this.controller.isBatchMode()) {
            // In batch mode the sign button gets a different label from the string table.
            signButton.setText(strings[4]);
        }
        // Submit and the step counter are shown only in batch mode.
        submitButton.setVisible(this.controller.isBatchMode());
        statusLabel.setVisible(this.controller.isBatchMode());
    }

    @Override
    public void showResultTab() 
    {
        // Index 2 is the result tab, the third one added in initComponents.
        tabbedPane.setSelectedIndex(2);
    }

    @Override
    public void showSignTab() 
    {
        // Index 0 is the sign tab.
        tabbedPane.setSelectedIndex(0);
        if (!this.controller.isBatchMode()) {
            // The password is cleared only outside batch mode, so a batch reuses the password
            // typed once for all of its items.
            passwordField.setText("");
        }
    }

    @Override
    public void showProgressTab() 
    {
        // Index 1 is the progress tab.
        tabbedPane.setSelectedIndex(1);
    }

    @Override
    public void onPathSelected(TreePath path, Object obj)
    {

    }

    @Override
    public void onNodesSelected(TreeNode nodes[])
    {

    }

    @Override
    public void onSelectionCleared()
    {

    }

    @Override
    public int getSelectedMode()
    {
        // Returns 2 for verify, 1 for sign and 0 for timestamp. Because the button group keeps
        // exactly one selected, the final 0 means timestamp.
        if (verifyRadio.isSelected()) {
            return 2;
        }
        if (signRadio.isSelected()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void setSelectedMode(int selectedMode)
    {
        // 2 selects verify and 1 selects sign. Any other value, including 0 or a negative number,
        // selects timestamp.
        if (selectedMode == 2) {
            verifyRadio.setSelected(true);
            return;
        }
        if (selectedMode == 1) {
            signRadio.setSelected(true);
            return;
        }
        timestampRadio.setSelected(true);
    }

    @Override
    public void setSignModeEnabled(boolean enable)
    {
        signRadio.setEnabled(enable);
    }

    @Override
    public void reset()
    {
        // Disables Next and Sign, clears the message with centered alignment, and empties the
        // subject field.
        this.setNextEnabled(false);
        this.setSignEnabled(false);
        this.setMessage("", SwingConstants.CENTER);
        this.subjectField.setText("");
    }

    @Override
    public void onPathChanged(String path)
    {

    }

    @Override
    public void onFinished()
    {

    }

    @Override
    public void onCancelled()
    {

    }

    @Override
    public void onClosed()
    {

    }

    @Override
    public void startVerification(boolean verifyable, boolean passwordEnabled, String path, boolean outputOption, boolean keyOption, String out) 
    {
        // Records verifying mode and its flags, then builds the verify operations panel with the
        // output and key options.
        mode = OperationMode.VERIFYING;
        verifyFlag = verifyable;
        operations = new OperationsPanel(Operation.VERIFY, verifyable, outputOption, keyOption);
        onPathChanged(path);
        passwordRequired = passwordEnabled;

        // The password prompt appears only when the signature is verifiable and a password is
        // enabled, matching the verify case of the confirm check. In every other case the password
        // row is hidden.
        if (verifyable && passwordEnabled)
        {
            // When a certificate is already known, its subject is shown after a prefix, with the
            // caret at the start.
            if (this.certificate != null) {
                this.subjectField.setText(strings[33] + this.certificate.getExtendedSubject());
                this.subjectField.setCaretPosition(0);
            }
            updatePasswordPrompt(false);
            return;
        }
        this.setPasswordPanelVisible(false);
    }

    @Override
    public void startSigning(boolean signable, boolean passwordEnabled, String path, String licence) {
        // Signing needs a password whatever the flags say, so the prompt is always shown after the
        // subject is filled in.
        mode = OperationMode.SIGNING;
        verifyFlag = signable;
        passwordRequired = passwordEnabled;
        operations = new OperationsPanel(Operation.SIGN, signable, false, false);
        if (this.certificate != null) {
            subjectField.setText(strings[33] + this.certificate.getExtendedSubject());
            subjectField.setCaretPosition(0);
        }
        onPathChanged(path);
        updatePasswordPrompt(false);
    }

    @Override
    public void startTimestamping(boolean passwordEnabled, String path, String label) {
        mode = OperationMode.TIMESTAMPING;
        // Builds the timestamp operations panel from OperationsPanel.electable. Setting verifyFlag
        // to true has no effect on the confirm check in this mode.
        operations = new OperationsPanel(OperationsPanel.electable);
        passwordRequired = passwordEnabled;
        verifyFlag = true;
        // The prompt appears only when timestamping needs a password; otherwise the password row
        // is hidden.
        if (passwordEnabled) {
            this.updatePasswordPrompt(false);
        } else {
            setPasswordPanelVisible(false);
        }
        onPathChanged(path);

    }

    @Override
    public void onItemSelected(int index)
    {
        // findIndex maps the list index to an operation position, and -1 means no match. On a
        // match the progress text is cleared; with no match it is left as it is.
        int order = findIndex(index);
        if (order == -1)
        {
            return;
        }

        setProgressText("");
    }

    @Override
    public void showSignatureInfo(int index)
    {
        // Positions with no match (-1) leave the info text unchanged.
        int order = findIndex(index);
        if (order == -1)
        {
            return;
        }

        // The text starts with a fixed prefix, gets one detail added, and ends with a fixed suffix
        // before it goes into the progress label.
        String info = strings[46];
        // A loaded signature takes precedence over details. The position chosen decides what is
        // added: the certificate subject, a buffer note or file path, the formatted timestamp
        // time, or the signature file.
        if (signature != null) {
            if (order == OperationsPanel.keyIndex) {
                info = info + strings[30] + signature.getCertificateSubject();
            } else if (order == OperationsPanel.verifyIndex) {
                // A signature held in memory gets a fixed note, and one held in a file gets the
                // file path.
                if (signature.getSignatureBuffer() != null) {
                    info = info + strings[19];
                } else {
                    // The first character of the path is removed before the path is added to the
                    // text.
                    String path = signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }
                    info = info + strings[14] + path;
                }
            } else if (order == OperationsPanel.fileIndex) {
                if (signature.getSignatureBuffer() != null) {
                    info = info + strings[24];
                } else {
                    String path = signature.getSignatureFile().getPath();
                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }
                    info = info + strings[40] + path;
                }
            } else if (order == OperationsPanel.passwordIndex) {
                TimeStampWrapper timestampinfo = signature.getSignatureTimeStamp();
                // Without a timestamp, nothing is added for this position.
                if (timestampinfo != null) {
                    info = info + strings[38]
                            + pl.com.galmelix.crypto.common.utils.TimeUtils.format(timestampinfo.getTimeStampTime());
                }
            } else if (order == OperationsPanel.optionsIndex) {
                info = info + strings[13] + signature.getSignatureFile();
            }
            // Showing signature details also clears the result tab text.
            setResultText("");
        } else if (details != null) {
            if (order == OperationsPanel.signIndex) {
                if (details.length() == 0) {
                    info = info + strings[35];
                } else {
                    info = info + strings[42] + details;
                }
            } else if (order == OperationsPanel.fileIndex) {
                if (details.length() == 0) {
                    info = info + strings[16];
                } else {
                    info = info + strings[43] + details;
                }
            } else if (order == OperationsPanel.optionsIndex) {
                info = info + strings[28];
                if (progressText != null) {
                    info = info + progressText;
                }
            }
        }
        // If neither a signature nor details is set, only the prefix and suffix are shown.
        this.setProgressText(info + strings[0]);
    }

    @Override
    public void setSignature(SignatureWrapper wrapper)
    {
        // A null wrapper clears the stored signature but leaves the subject text as it was. The
        // caret is moved to the start either way.
        this.signature = wrapper;
        if (wrapper != null) {
            this.subjectField.setText(strings[8] + wrapper.getCertificateSubject());
        }
        this.subjectField.setCaretPosition(0);
    }

    @Override
    public void onProgressChanged(boolean flag) 
    {

    }
    /**
     * Shows or hides the error label. Either way it marks a password as pending, so the next
     * confirm goes to notifyCompletion.
     */
    public synchronized void showPasswordError(boolean flag)
    {
        this.errorLabel.setVisible(flag);
        this.passwordPending = true;
    }

    public synchronized char[] getPassword() 
    {
        // Limits the password to 128 characters, so a 200-character entry returns its first 128.
        // The array is new on every call, and an empty field gives length 0, which
        // onConfirmClicked treats as missing.
        String s = new String(passwordField.getPassword());
        if (s.length() <= 128)
        {
            return passwordField.getPassword();
        }
        s = s.substring(0, 128);
        return s.toCharArray();

    }

    /**
     * Keeps only the first listener. Every call still shows the prompt again, switches to the sign
     * tab, enables Next (subject to the certificate rule) and focuses the password field.
     */
    public synchronized void setCompletionListener(ActionListener listener) 
    {
        if (this.completionListener == null) {
                this.completionListener = listener;
        }
        this.showPasswordPrompt();
        this.showSignTab();
        this.setNextEnabled(true);
        this.passwordField.requestFocus();
    }

    /**
     * Needs setCompletionListener to have stored a listener, because the listener is called
     * directly. It clears the pending flag first, passes a null event, then shows the progress tab
     * at index 1.
     */
    public synchronized void notifyCompletion() 
    {
        this.passwordPending = false;
        this.completionListener.actionPerformed(null);
        this.tabbedPane.setSelectedIndex(1);
    }

    private synchronized void showPasswordPrompt() 
    {
        // Shows the label and field, then turns the label into a bold red prompt using the table
        // text.
        this.errorLabel.setVisible(true);
        this.passwordField.setVisible(true);
        this.errorLabel.setFont(new Font(strings[2], Font.BOLD, 11));
        this.errorLabel.setForeground(Color.RED);
        this.errorLabel.setText(strings[29]);
        this.errorLabel.setVisible(true);
    }

    private synchronized void updatePasswordPrompt(boolean failedLogin) 
    {
        // A failed login uses the font family from index 11 in bold red with an error text. The
        // normal prompt uses plain black text. Both show the row and focus the field.
        if (failedLogin) {
            this.errorLabel.setFont(new Font(strings[11], Font.BOLD, 11));
            this.errorLabel.setForeground(Color.RED);
            this.errorLabel.setText(strings[45]);
            this.setPasswordPanelVisible(true);
            this.passwordField.requestFocus();
            return;
        }
        this.errorLabel.setFont(new Font(strings[2], Font.PLAIN, 11));
        this.errorLabel.setForeground(Color.BLACK);
        this.errorLabel.setText(strings[3]);
        this.setPasswordPanelVisible(true);
        this.passwordField.requestFocus();
    }

    public synchronized void setPasswordPanelVisible(boolean flag) 
    {
        // Toggles the error label and the field rather than the panel that holds them.
        errorLabel.setVisible(flag);
        this.passwordField.setVisible(flag);
    }

    @Override
    public void showErrorList(String s, List<String> list, String s1)
    {

    }

    @Override
    public void showWarningList(String s, List<String> list, String s1)
    {

    }

    public void setProgress(int i, int j)
    {
        // Passes the template i, the total step count and j. With 3 completed and 7 pending steps,
        // i=4 and j=1, the arguments are (4, 10, 1).
        statusLabel.setText(String.format(strings[44], i, completedSteps + pendingSteps, j));
    }

    @Override
    public void onBusyChanged(boolean flag) 
    {

    }

    /**
     * Gives classes in this package access to the dialog's Next button.
     */
    static JButton getNextButton(SigningDialog dialog)
    {
        return dialog.nextButton;
    }

    /**
     * Static forwarders like this one let other classes in this package call a private handler on
     * a given dialog instance.
     */
    static void handleTimestampRequested(SigningDialog dialog, ActionEvent event)
    {
        dialog.onTimestampRequested(event);
    }

    static void handleVerifyRequested(SigningDialog dialog, ActionEvent event)
    {
        dialog.onVerifyRequested(event);
    }

    static void handleSignRequested(SigningDialog dialog, ActionEvent event)
    {
        dialog.onSignRequested(event);
    }

    static void handleSelectClicked(SigningDialog dialog, ActionEvent event)
    {
        dialog.onSelectClicked(event);
    }

    static void handleHelpClicked(SigningDialog dialog, ActionEvent event)
    {
        dialog.onHelpClicked(event);
    }

    static void handleResetClicked(SigningDialog dialog, ActionEvent event)
    {
        dialog.onResetClicked(event);
    }

    static void handleConfirmClicked(SigningDialog dialog, ActionEvent event)
    {
        dialog.onConfirmClicked(event);
    }

    static void handleCancelClicked(SigningDialog dialog, ActionEvent event)
    {
        dialog.onCancelClicked(event);
    }

    static void handlePlaceholderAction(SigningDialog dialog, ActionEvent event)
    {
        dialog.onPlaceholderAction(event);
    }

    /**
     * Component fields are assigned in initComponents. None of them exists until the constructor
     * has called it.
     */
    private javax.swing.JRadioButton verifyRadio;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JPanel signPanel;
    private javax.swing.JRadioButton timestampRadio;
    private javax.swing.JPanel optionsContainer;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JScrollPane resultScrollPane;
    private javax.swing.JPanel resultPanel;
    private javax.swing.JRadioButton signRadio;
    private javax.swing.JButton exportButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JPanel optionsPanel;

    private javax.swing.JPanel progressPanel;
    private javax.swing.JLabel placeholderLabel;
    private javax.swing.JPanel passwordPanel;
    private javax.swing.JPanel radioPanel;
    private javax.swing.JPanel headerPanel;
    private javax.swing.JCheckBox optionCheckBox;
    private javax.swing.JLabel infoLabel;
    private javax.swing.JButton selectButton;
    private javax.swing.JTextField subjectField;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel resultLabel;
    private javax.swing.ButtonGroup radioGroup;
    private javax.swing.JPanel subjectPanel;
    private javax.swing.JPanel rootPanel;
    private javax.swing.JLabel progressLabel;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JButton signButton;
    /**
     * These four are built separately from the generated block in initComponents. errorLabel must
     * exist before the password layout refers to it.
     */
    private JButton submitButton;
    private JLabel errorLabel;
    private JPasswordField passwordField;
    private JLabel statusLabel;

    // Decodes the string table.
    static 
    {
        // The static initializer fills a table of 48 slots. It decodes character segments taken
        // from two sources, in two passes, one after the other.
        String as[] = new String[48];
        int count = 0;
        String s = "";
        int length = "".length();
        // The first segment of the first source is 16 characters long. Each later segment's length
        // is read from the character just before that segment.
        int partLength = 16;
        // The offset starts at -1 because the loop increments it before every read. The first
        // segment therefore starts at 0, and each later one starts just past its length character.
        int offset = -1;
        int key = 117;
        boolean lastPart = false;
        while (true) {
            offset++;
            // Takes the segment at the current offset. With the first length of 16, the first read
            // covers positions 0 to 15.
            char[] ac = s.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask depends on the character's position modulo 7, so masks repeat every
                // seven characters; position 9 uses the same mask as position 2.
                switch (i % 7) {
                  case 0:
                    mask = 47;
                    break;

                  case 1:
                    mask = 116;
                    break;

                  case 2:
                    mask = 54;
                    break;

                  case 3:
                    mask = 8;
                    break;

                  case 4:
                    mask = 125;
                    break;

                  case 5:
                    mask = 110;
                    break;

                  default:
                    mask = 59;
                    break;
                }
                // Each character is XORed with the pass key combined with its position mask;
                // XORing again with the same value would restore it.
                ac[i] = (char) (ac[i] ^ (key ^ mask));
                i++;
            } while (i < ac.length);
            // Interning makes every decoded entry share one canonical String instance.
            as[count++] = new String(ac).intern();
            // After a segment the offset moves past it. If the source is not used up, the
            // character there becomes the next segment's length. In the first pass, after
            // positions 0 to 15 the length is read at 16 and the next segment starts at 17.
            if ((offset += partLength) < length) {
                partLength = s.charAt(offset);
                continue;
            }
            // When the second source is used up, decoding ends.
            if (lastPart) {
                break;
            }
            // Switches to the second source with its own key and a first segment length of 14, and
            // marks this pass as the last.
            s = "";
            length = "".length();
            partLength = 14;
            offset = -1;
            key = 37;
            lastPart = true;
        }
        // The decoded table is published only after both passes finish. The minimal sizes that
        // onComponentResized enforces are set here as well.
        strings = as;
        minimalWidth = 860;
        minimalHeight = 640;
    }
}
