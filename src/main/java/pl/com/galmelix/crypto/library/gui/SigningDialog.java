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

import pl.com.galmelix.crypto.common.utils.TimeFormat;
import pl.com.galmelix.crypto.library.gui.steps.OperationMode;
import pl.com.galmelix.crypto.library.gui.steps.OperationPanel;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.util.swing.ExtBasicTabbedPaneUI;

public class SigningDialog extends BaseSignDialog {

    private boolean retryPending = false;
    private boolean useTimestamp = false;
    private boolean inputKnown = false;
    private ActionListener completionListener = null;
    private boolean busy = false;
    private SigningMode mode = SigningMode.SIGNING;

    public boolean isAvailable() {
        return controller.isRunning();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Creates new form SigningDialog */
    public SigningDialog() {
        initComponents();

        addWindowListener(new DialogWindowListener(this));
        passwordField.addKeyListener(new PasswordKeyListener(this));

        setModal(true);
        setResizable(true);

        setDetailsEnabled(false);
        optionsRow.setEnabled(false);
        optionsRow.setVisible(false);
        errorLabel.setVisible(false);

        Dimension size = this.getSize();

        setLocation((int) (getToolkit().getScreenSize().getWidth() / 2.0 - size.getSize().getWidth() / 2.0),
                (int) (getToolkit().getScreenSize().getHeight() / 2.0 - size.getSize().getHeight() / 2.0));

        passwordField.requestFocus();
    }

    @Override
    void onComponentResized(ComponentEvent evt) {
        if (getWidth() < minWidth) {
            setSize(minWidth, getHeight());
        }
        if (getHeight() < minHeight) {
            setSize(getWidth(), minHeight);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
	private void initComponents() {
		modeGroup = new ButtonGroup();
		imagePanel = new JPanel();
		iconLabel = new JLabel();
		rootPanel = new JPanel();
		optionsPanel = new JPanel();
		contentPanel = new JPanel();
		placeholderLabel = new JLabel();
		optionsRow = new JPanel();
		signRadio = new JRadioButton();
		timeStampRadio = new JRadioButton();
		verifyRadio = new JRadioButton();
		optionCheck = new JCheckBox();
		subjectPanel = new JPanel();
		actionButton = new JButton();
		subjectField = new JTextField();
		tabPanel = new JPanel();
		tabbedPane = new JTabbedPane();
		signTab = new JPanel();
		closeButton = new JButton();
		submitButton = new JButton();
		infoPanel = new JPanel();
		infoLabel = new JLabel();
		passwordPanel = new JPanel();
		passwordField = new JPasswordField();
		progressPanel = new JPanel();
		detailLabel = new JLabel();
		progressBar = new JProgressBar();
		resultPanel = new JPanel();
		scrollPane = new JScrollPane();
		statusLabel = new JLabel();
		saveButton = new JButton();
		detailsButton = new JButton();
		aboutPanel = new JPanel();
		aboutLabel = new JLabel();

		imagePanel.setBackground(new Color(255, 255, 255));

		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setIcon(new ImageIcon(SigningDialog.class.getResource(stringTable[46])));

		GroupLayout imagePanelLayout = new GroupLayout(imagePanel);
		imagePanel.setLayout(imagePanelLayout);
		imagePanelLayout.setHorizontalGroup(
				imagePanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(iconLabel)
				);
		imagePanelLayout.setVerticalGroup(
				imagePanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(imagePanelLayout.createSequentialGroup()
						.add(iconLabel, GroupLayout.DEFAULT_SIZE, 654,
								Short.MAX_VALUE).addContainerGap()));

		optionsPanel
				.setBorder(BorderFactory
						.createTitledBorder(stringTable[24]));
		optionsPanel.setAlignmentX(0.1F);
		optionsPanel.setAlignmentY(0.1F);
		optionsPanel.setPreferredSize(new Dimension(0, 0));

		contentPanel.setEnabled(false);
		contentPanel.setLayout(new GridLayout(1, 1));

		placeholderLabel.setText(stringTable[43]);
		contentPanel.add(placeholderLabel);

		optionsRow.setAlignmentX(0.1F);
		optionsRow.setAlignmentY(0.1F);
		optionsRow.setOpaque(false);

		modeGroup.add(signRadio);
		signRadio.setSelected(true);
		signRadio.setText(stringTable[25]);
		signRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		signRadio.setMargin(new Insets(0, 0, 0, 0));
		signRadio
				.addActionListener(new SignRadioListener(this));

		modeGroup.add(timeStampRadio);
		timeStampRadio.setText(stringTable[40]);
		timeStampRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		timeStampRadio.setMargin(new Insets(0, 0, 0, 0));
		timeStampRadio
				.addActionListener(new TimeStampRadioListener(
						this));

		modeGroup.add(verifyRadio);
		verifyRadio.setText(stringTable[10]);
		verifyRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		verifyRadio.setMargin(new Insets(0, 0, 0, 0));
		verifyRadio
				.addActionListener(new VerifyRadioListener(this));

		optionCheck.setText(stringTable[29]);
		optionCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		optionCheck.setMargin(new Insets(0, 0, 0, 0));

		GroupLayout optionsRowLayout = new GroupLayout(optionsRow);
		optionsRow.setLayout(optionsRowLayout);
		optionsRowLayout.setHorizontalGroup(optionsRowLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						optionsRowLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(signRadio)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(timeStampRadio)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(verifyRadio)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(optionCheck,
										GroupLayout.PREFERRED_SIZE, 242,
										GroupLayout.PREFERRED_SIZE)));
		optionsRowLayout.setVerticalGroup(optionsRowLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						optionsRowLayout
								.createSequentialGroup()
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.add(optionsRowLayout
										.createParallelGroup(
												GroupLayout.BASELINE)
										.add(signRadio)
										.add(timeStampRadio)
										.add(verifyRadio).add(optionCheck))));

		GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
		optionsPanel.setLayout(optionsPanelLayout);
		optionsPanelLayout
				.setHorizontalGroup(optionsPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(optionsPanelLayout
								.createSequentialGroup()
								.add(10, 10, 10)
								.add(optionsRow, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE))
						.add(contentPanel, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		optionsPanelLayout
				.setVerticalGroup(optionsPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(optionsPanelLayout
								.createSequentialGroup()
								.add(optionsRow, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(contentPanel, GroupLayout.DEFAULT_SIZE,
										373, Short.MAX_VALUE)));

		subjectPanel
				.setBorder(BorderFactory
						.createTitledBorder(stringTable[0]));
		subjectPanel.setAlignmentX(0.1F);
		subjectPanel.setAlignmentY(0.1F);

		actionButton.setText(stringTable[6]);
		actionButton
				.addActionListener(new SelectKeyListener(this));

		subjectField.setEditable(false);
		subjectField.setText(stringTable[5]);
		subjectField.setBorder(null);
		subjectField.setOpaque(false);
		subjectField
				.addActionListener(new SubjectFieldListener(
						this));

		GroupLayout subjectPanelLayout = new GroupLayout(subjectPanel);
		subjectPanel.setLayout(subjectPanelLayout);
		subjectPanelLayout
				.setHorizontalGroup(subjectPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING,
								subjectPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(subjectField)
										.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
										.add(actionButton).addContainerGap()));
		subjectPanelLayout
				.setVerticalGroup(subjectPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(subjectPanelLayout
								.createParallelGroup(
										GroupLayout.BASELINE)
								.add(actionButton)
								.add(subjectField,
										GroupLayout.PREFERRED_SIZE, 23,
										GroupLayout.PREFERRED_SIZE)));

		tabPanel.setBorder(BorderFactory.createTitledBorder(stringTable[41]));
        tabbedPane.setTabPlacement(JTabbedPane.LEFT);
        tabbedPane.setEnabled(false);

		closeButton.setText(stringTable[22]);
		closeButton.setEnabled(false);
		closeButton
				.addActionListener(new CloseActionListener(this));

		submitButton.setText(stringTable[36]);
		submitButton.setEnabled(false);
		submitButton
				.addActionListener(new SubmitActionListener(this));

		infoPanel.setBackground(new Color(255, 255, 255));
		infoPanel.setBorder(BorderFactory.createTitledBorder(""));

		infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		infoLabel.setText(stringTable[15]);

		GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout.setHorizontalGroup(infoPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(infoLabel,
						GroupLayout.DEFAULT_SIZE, 849, Short.MAX_VALUE));
		infoPanelLayout.setVerticalGroup(infoPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						infoPanelLayout
								.createSequentialGroup()
								.add(infoLabel, GroupLayout.PREFERRED_SIZE,
										113, GroupLayout.PREFERRED_SIZE)
								.add(0, 0, Short.MAX_VALUE)));

        errorLabel = new javax.swing.JLabel();
        errorLabel.setFont(new Font(stringTable[23], Font.BOLD, 11));
        errorLabel.setForeground(Color.red);
        errorLabel.setText(stringTable[16]);

        javax.swing.GroupLayout passwordPanelLayout = new javax.swing.GroupLayout(passwordPanel);
        passwordPanelLayout.setHorizontalGroup(
            passwordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(passwordPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(errorLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)
                .addContainerGap())
        );
        passwordPanelLayout.setVerticalGroup(
            passwordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, passwordPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(passwordField, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                .addComponent(errorLabel))
        );
        passwordPanel.setLayout(passwordPanelLayout);

        certButton = new JButton(stringTable[13]);
        certButton.addActionListener(new CertActionListener(this));

        progressLabel = new javax.swing.JLabel();
        progressLabel.setBorder(new EmptyBorder(0, 50, 0, 0));
        progressLabel.setText(stringTable[34]);

        javax.swing.GroupLayout signTabLayout = new javax.swing.GroupLayout(signTab);
        signTabLayout.setHorizontalGroup(
            signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(signTabLayout.createSequentialGroup()
                .addGroup(signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(infoPanel, javax.swing.GroupLayout.DEFAULT_SIZE, 1038, Short.MAX_VALUE)
                    .addGroup(signTabLayout.createSequentialGroup()
                        .addGap(6)
                        .addComponent(closeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(progressLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 514, Short.MAX_VALUE)
                        .addComponent(passwordPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(certButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(submitButton)))
                .addContainerGap())
        );
        signTabLayout.setVerticalGroup(
            signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(signTabLayout.createSequentialGroup()
                .addGroup(signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(signTabLayout.createSequentialGroup()
                        .addContainerGap(106, Short.MAX_VALUE)
                        .addGroup(signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(submitButton)
                            .addComponent(certButton)))
                    .addGroup(signTabLayout.createSequentialGroup()
                        .addComponent(infoPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 92, Short.MAX_VALUE)
                        .addGap(14)
                        .addGroup(signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(passwordPanel, javax.swing.GroupLayout.PREFERRED_SIZE, 23, Short.MAX_VALUE)
                            .addGroup(signTabLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(closeButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(progressLabel)))))
                .addContainerGap())
        );
        signTab.setLayout(signTabLayout);

        tabbedPane.addTab("", signTab);

        detailLabel.setForeground(new Color(0, 0, 102));
        detailLabel.setHorizontalAlignment(SwingConstants.CENTER);
        detailLabel.setVerticalAlignment(SwingConstants.TOP);

        progressBar.setIndeterminate(true);

		GroupLayout progressPanelLayout = new GroupLayout(progressPanel);
		progressPanel.setLayout(progressPanelLayout);
		progressPanelLayout
				.setHorizontalGroup(progressPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(GroupLayout.TRAILING,
								progressPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(progressPanelLayout
												.createParallelGroup(
														GroupLayout.TRAILING)
												.add(GroupLayout.LEADING,
														detailLabel,
														GroupLayout.DEFAULT_SIZE,
														843, Short.MAX_VALUE)
												.add(GroupLayout.LEADING,
														progressBar,
														GroupLayout.DEFAULT_SIZE,
														843, Short.MAX_VALUE))
										.addContainerGap()));
		progressPanelLayout.setVerticalGroup(progressPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						progressPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(detailLabel,
										GroupLayout.DEFAULT_SIZE, 98,
										Short.MAX_VALUE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(progressBar,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));

        tabbedPane.addTab("", progressPanel);

        statusLabel.setBackground(new Color(255, 255, 255));
        statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusLabel.setText(stringTable[18]);
        statusLabel.setOpaque(true);
        scrollPane.setViewportView(statusLabel);

        saveButton.setText(stringTable[45]);
        saveButton.setMaximumSize(new Dimension(81, 23));
        saveButton.setMinimumSize(new Dimension(81, 23));
        saveButton.setPreferredSize(new Dimension(81, 23));
        saveButton.addActionListener(new SaveActionListener(this));

        detailsButton.setText(stringTable[12]);
        detailsButton.addActionListener(new DetailsActionListener(this));

		GroupLayout resultPanelLayout = new GroupLayout(resultPanel);
		resultPanel.setLayout(resultPanelLayout);
		resultPanelLayout
				.setHorizontalGroup(resultPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(resultPanelLayout
								.createSequentialGroup()
								.add(resultPanelLayout
										.createParallelGroup(
												GroupLayout.TRAILING)
										.add(GroupLayout.LEADING,
												scrollPane,
												GroupLayout.DEFAULT_SIZE,
												853, Short.MAX_VALUE)
										.add(resultPanelLayout
												.createSequentialGroup()
												.add(detailsButton)
												.add(22, 22, 22)
												.add(saveButton,
														GroupLayout.PREFERRED_SIZE,
														75,
														GroupLayout.PREFERRED_SIZE)))
								.addContainerGap()));
		resultPanelLayout.setVerticalGroup(resultPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						resultPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(scrollPane,
										GroupLayout.DEFAULT_SIZE, 89,
										Short.MAX_VALUE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(resultPanelLayout
										.createParallelGroup(
												GroupLayout.BASELINE)
										.add(detailsButton)
										.add(saveButton,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addContainerGap()));

        tabbedPane.addTab("", resultPanel);

        aboutLabel.setBackground(new Color(255, 255, 255));
        aboutLabel.setHorizontalAlignment(SwingConstants.LEFT);
        aboutLabel.setText(stringTable[4]);

		GroupLayout aboutPanelLayout = new GroupLayout(aboutPanel);
		aboutPanel.setLayout(aboutPanelLayout);
		aboutPanelLayout
				.setHorizontalGroup(aboutPanelLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								aboutLabel, GroupLayout.DEFAULT_SIZE, 863,
								Short.MAX_VALUE));
		aboutPanelLayout
				.setVerticalGroup(aboutPanelLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								aboutLabel, GroupLayout.DEFAULT_SIZE, 140,
								Short.MAX_VALUE));

        tabbedPane.addTab("", aboutPanel);

		GroupLayout tabPanelLayout = new GroupLayout(tabPanel);
		tabPanel.setLayout(tabPanelLayout);
		tabPanelLayout.setHorizontalGroup(tabPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(tabbedPane));
		tabPanelLayout.setVerticalGroup(tabPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(tabbedPane));

		GroupLayout rootPanelLayout = new GroupLayout(rootPanel);
		rootPanel.setLayout(rootPanelLayout);
		rootPanelLayout
				.setHorizontalGroup(rootPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(rootPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(rootPanelLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(rootPanelLayout
												.createSequentialGroup()
												.add(tabPanel,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.DEFAULT_SIZE,
														Short.MAX_VALUE)
												.addContainerGap())
										.add(GroupLayout.TRAILING,
												rootPanelLayout
														.createSequentialGroup()
														.add(rootPanelLayout
																.createParallelGroup(
																		GroupLayout.TRAILING)
																.add(GroupLayout.LEADING,
																		subjectPanel,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)
																.add(optionsPanel,
																		GroupLayout.DEFAULT_SIZE,
																		898,
																		Short.MAX_VALUE))
														.add(8, 8, 8)))));
		rootPanelLayout.setVerticalGroup(rootPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(
						GroupLayout.TRAILING,
						rootPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(optionsPanel,
										GroupLayout.DEFAULT_SIZE, 428,
										Short.MAX_VALUE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(subjectPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(tabPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING).add(
						layout.createSequentialGroup()
								.add(imagePanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
								.add(rootPanel, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
                .add(rootPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(imagePanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		pack();
	}

    private void onSelectKeyAction(ActionEvent evt) {
        if (subject != null || !ready) {
            final ReleaseKeyTask task = new ReleaseKeyTask(this, subject, certificateChecker);
            EventQueue.invokeLater(new ChangeKeyTask(this, task));
        } else {
            controller.chooseKey();

            if (subject != null) {
                subjectField.setText(stringTable[11] + subject.getExtendedSubject());
                subjectField.setCaretPosition(0);
                actionButton.setFont(new Font(stringTable[23], Font.PLAIN, 11));
                actionButton.setForeground(Color.BLACK);
                actionButton.setText(stringTable[35]);
                setSubmitEnabled(true);

                refreshContent();
                return;
            } else {
                actionButton.setFont(new Font(stringTable[23], Font.BOLD, 11));
                actionButton.setForeground(Color.RED);
                actionButton.setText(stringTable[2]);
            }

            setSubmitEnabled(false);
            refreshContent();
        }
    }

    private void onSubmitAction(ActionEvent evt) {
        // the password is only checked for the operations that need the key
        boolean checkPassword = mode == SigningMode.SIGNING
                || (mode == SigningMode.VERIFYING && inputKnown && useTimestamp)
                || (mode == SigningMode.TIMESTAMPING && useTimestamp);

        if (checkPassword && getPassword().length == 0) {
            if (!controller.isRunning()) {
                showPasswordError(true);
                return;
            }
            if (controller.isRunning() && controller.isKeyLocked()) {
                showPasswordError(true);
                return;
            }
        }

        if (!retryPending) {
            if (controller.isRunning()) {
                controller.stop();
            } else {
                controller.start();
            }
            return;
        }

        finish();
    }

    private void onSubjectFieldAction(ActionEvent evt) {
    }

    private void onDetailsAction(ActionEvent evt) {
        if (controller.isRunning()) {
            controller.hideDetails();
        } else {
            controller.showDetails();
        }
    }

    private void onCloseAction(ActionEvent evt) {
        if (controller.isRunning()) {
            controller.cancelSigning();
            return;
        }

        if (retryPending) {
            retryPending = false;
            setBusy(true);
        }

        controller.close();
    }

    private void onSignModeAction(ActionEvent evt) {
        controller.runAction(inputPath, outputPath, 0);
    }

    private void onVerifyModeAction(ActionEvent evt) {
        controller.runAction(inputPath, outputPath, 2);
    }

    private void onTimeStampModeAction(ActionEvent evt) {
        controller.runAction(inputPath, outputPath, 1);
    }

    private void onCertAction(ActionEvent evt) {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new StartupRunnable());
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (ready && subject == null) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(enabled);
        }
    }

    @Override
    public void setCloseEnabled(boolean enabled) {
        closeButton.setEnabled(enabled);
    }

    @Override
    public void setCertEnabled(boolean enabled) {
        certButton.setEnabled(enabled);
    }

    @Override
    public void setDetailsEnabled(boolean enabled) {
        detailsButton.setEnabled(enabled);
    }

    @Override
    public void setStatusText(String text) {
        statusLabel.setText(text);
    }

    public void setDetailText(String text) {
        detailLabel.setText(text);
    }

    @Override
    public void showMessage(String message, int alignment) {
        infoLabel.setHorizontalAlignment(alignment);
        infoLabel.setVerticalAlignment(SwingConstants.TOP);
        infoLabel.setText(message);
    }

    @Override
    public void setSaveText(String text) {
        saveButton.setText(text);
    }

    @Override
    public void setSubmitText(String text) {
        submitButton.setText(text);
    }

    @Override
    public boolean isOptionChecked() {
        return optionCheck.isSelected();
    }

    @Override
    public boolean isDetached() {
        return false;
    }

    @Override
    public void setContentPanel(JPanel panel) {
        contentPanel.removeAll();
        if (panel == null) {
            return;
        }
        contentPanel.add(panel);
        contentPanel.updateUI();
    }

    @Override
    public void refreshContent() {
        contentPanel.updateUI();
    }

    @Override
    public void updateControls() {
        tabbedPane.setUI(new ExtBasicTabbedPaneUI());
        detailsButton.setVisible(false);

        if (ready && subject == null) {
            actionButton.setFont(new Font(stringTable[3], Font.BOLD, 11));
            actionButton.setForeground(Color.RED);
            actionButton.setText(stringTable[1]);
            actionButton.setEnabled(true);
            setSubmitEnabled(false);
        } else if (ready) {
            if (subject == null && certificateChecker == null) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }
        } else {
            actionButton.setEnabled(false);
        }

        if (controller.isRunning()) {
            closeButton.setText(stringTable[7]);
        }

        certButton.setVisible(controller.isRunning());
        progressLabel.setVisible(controller.isRunning());
    }

    @Override
    public void showResultTab() {
        tabbedPane.setSelectedIndex(2);
    }

    @Override
    public void resetToFirstTab() {
        tabbedPane.setSelectedIndex(0);

        if (!controller.isRunning()) {
            passwordField.setText("");
        }
    }

    @Override
    public void showProgressTab() {
        tabbedPane.setSelectedIndex(1);
    }

    @Override
    public void onTreePathSelected(TreePath path, Object item) {
    }

    @Override
    public void onNodesSelected(TreeNode[] nodes) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public int getSelectedMode() {
        if (timeStampRadio.isSelected()) {
            return 2;
        } else if (signRadio.isSelected()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void setSelectedMode(int mode) {
        if (mode == 2) {
            timeStampRadio.setSelected(true);
        } else if (mode == 1) {
            signRadio.setSelected(true);
        } else {
            verifyRadio.setSelected(true);
        }
    }

    @Override
    public void setSignEnabled(boolean enabled) {
        signRadio.setEnabled(enabled);
    }

    @Override
    public void clearAll() {
        setSubmitEnabled(false);
        setCloseEnabled(false);
        showMessage("", JLabel.CENTER);
        subjectField.setText("");
    }

    @Override
    public void onSubjectChanged(String newValue) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void startVerification(boolean passed, boolean doubleSign, String status, boolean enabled, boolean timeStamped, String inputFile) {
        mode = SigningMode.VERIFYING;
        inputKnown = passed;
        operationPanel = new OperationPanel(OperationMode.VERIFY, passed, enabled, timeStamped);
        onSubjectChanged(status);
        useTimestamp = doubleSign;

        if (passed && doubleSign) {
            if (subject != null) {
                subjectField.setText(stringTable[11] + subject.getExtendedSubject());
                subjectField.setCaretPosition(0);
            }

            showPasswordError(false);
        } else {
            setPasswordVisible(false);
        }
    }

    @Override
    public void startSigning(boolean inputEncrypted, boolean timestamped, String status, String inputFile) {
        mode = SigningMode.SIGNING;
        inputKnown = inputEncrypted;
        useTimestamp = timestamped;
        operationPanel = new OperationPanel(OperationMode.SIGN, inputEncrypted, false, false);

        if (subject != null) {
            subjectField.setText(stringTable[28] + subject.getExtendedSubject());
            subjectField.setCaretPosition(0);
        }

        onSubjectChanged(status);
        showPasswordError(false);
    }

    @Override
    public void startTimestamping(boolean doubleSign, String status, String inputFile) {
        mode = SigningMode.TIMESTAMPING;
        inputKnown = true;
        operationPanel = new OperationPanel(OperationPanel.timestampMode);
        useTimestamp = doubleSign;

        if (doubleSign) {
            showPasswordError(false);
        } else {
            setPasswordVisible(false);
        }

        onSubjectChanged(status);
    }

    @Override
    public void onSelectionChanged(int index) {
        int activity = resolveIndex(index);

        if (activity == -1) {
            return;
        }

        setDetailText("");
    }

    @Override
    public void updateDetails(int index) {
        int activity = resolveIndex(index);

        if (activity == -1) {
            return;
        }

        String details = stringTable[9];

        if (signature != null) {
            if (activity == OperationPanel.fileIndex) {
                details += stringTable[20] + signature.getCertificateSubject();
            } else if (activity == OperationPanel.verifyIndex) {
                if (signature.getSignatureBuffer() != null) {
                    details += stringTable[47];
                } else {
                    String path = signature.getSignatureFile().getPath();

                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }

                    details += stringTable[33] + path;
                }
            } else if (activity == OperationPanel.checkIndex) {
                if (signature.getSignatureBuffer() != null) {
                    details += stringTable[27];
                } else {
                    String path = signature.getSignatureFile().getPath();

                    if (path.startsWith("")) {
                        path = path.substring(1, path.length());
                    }

                    details += stringTable[8] + path;
                }
            } else if (activity == OperationPanel.timeStampIndex) {
                TimeStampWrapper timeStamp = signature.getSignatureTimeStamp();

                if (timeStamp != null) {
                    details += stringTable[44] + TimeFormat.format(timeStamp.getTimeStampTime());
                }
            } else if (activity == OperationPanel.keyIndex) {
                details += stringTable[37] + signature.getSignatureFile();
            }

            setStatusText("");
        } else if (resultPath != null) {
            if (activity == OperationPanel.signIndex) {
                if (resultPath.length() == 0) {
                    details += stringTable[19];
                } else {
                    details += stringTable[38] + resultPath;
                }
            } else if (activity == OperationPanel.checkIndex) {
                if (resultPath.length() == 0) {
                    details += stringTable[26];
                } else {
                    details += stringTable[39] + resultPath;
                }
            } else if (activity == OperationPanel.keyIndex) {
                details += stringTable[32];

                if (resultInfo != null) {
                    details += resultInfo;
                }
            }
        }

        setDetailText(details + stringTable[21]);
    }

    @Override
    public void setSignature(SignatureWrapper signature) {
        this.signature = signature;

        if (signature != null) {
            subjectField.setText(stringTable[42] + signature.getCertificateSubject());
        }

        subjectField.setCaretPosition(0);
    }

    @Override
    public void onStatusChanged(boolean ready) {
    }

    public synchronized void setErrorVisible(boolean visible) {
        errorLabel.setVisible(visible);
        retryPending = true;
    }

    public synchronized char[] getPassword() {
        String password = new String(passwordField.getPassword());

        if (password.length() > 128) {
            password = password.substring(0, 128);
            return password.toCharArray();
        } else {
            return passwordField.getPassword();
        }
    }

    public synchronized void setCompletionListener(ActionListener listener) {
        if (this.completionListener == null) {
            this.completionListener = listener;
        }

        showPasswordPrompt();
        resetToFirstTab();
        setSubmitEnabled(true);
        passwordField.requestFocus();
    }

    public synchronized void finish() {
        retryPending = false;
        completionListener.actionPerformed(null);
        tabbedPane.setSelectedIndex(1);
    }

    private synchronized void showPasswordPrompt() {
        errorLabel.setVisible(true);
        passwordField.setVisible(true);
        errorLabel.setFont(new Font(stringTable[23], Font.BOLD, 11));
        errorLabel.setForeground(Color.RED);
        errorLabel.setText(stringTable[30]);
        errorLabel.setVisible(true);
    }

    private synchronized void showPasswordError(boolean hasError) {
        if (!hasError) {
            errorLabel.setFont(new Font(stringTable[23], Font.PLAIN, 11));
            errorLabel.setForeground(Color.BLACK);
            errorLabel.setText(stringTable[31]);
            setPasswordVisible(true);
            passwordField.requestFocus();
            return;
        }

        errorLabel.setFont(new Font(stringTable[23], Font.BOLD, 11));
        errorLabel.setForeground(Color.RED);
        errorLabel.setText(stringTable[17]);
        setPasswordVisible(true);
        passwordField.requestFocus();
    }

    public synchronized void setPasswordVisible(boolean visible) {
        errorLabel.setVisible(visible);
        passwordField.setVisible(visible);
    }

    @Override
    public void onMessage(String message, List<String> arguments, String title) {
    }

    @Override
    public void onWarning(String message, List<String> arguments, String title) {
    }

    public void showProgress(int current, int total) {
        String message = String.format(stringTable[14], current, completedSteps + pendingSteps, total);
        progressLabel.setText(message);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public DialogMode getMode() {
        return DialogMode.valueOf(mode.name());
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        signRadio.setEnabled(enabled);
        timeStampRadio.setEnabled(enabled);
        verifyRadio.setEnabled(enabled);
    }

    @Override
    public void requestSigning() {
        onSubmitAction(null);
    }

    static JButton getSubmitButton(SigningDialog dialog) {
        return dialog.submitButton;
    }

    static void fireTimeStampModeAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onTimeStampModeAction(evt);
    }

    static void fireVerifyModeAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onVerifyModeAction(evt);
    }

    static void fireSignModeAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onSignModeAction(evt);
    }

    static void fireSelectKeyAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onSelectKeyAction(evt);
    }

    static void fireCertAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onCertAction(evt);
    }

    static void fireCloseAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onCloseAction(evt);
    }

    static void fireSubmitAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onSubmitAction(evt);
    }

    static void fireDetailsAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onDetailsAction(evt);
    }

    static void fireSubjectFieldAction(SigningDialog dialog, ActionEvent evt) {
        dialog.onSubjectFieldAction(evt);
    }

	private JLabel aboutLabel;
    private JPanel contentPanel;
	private JButton actionButton;
    private JLabel iconLabel;
	private JPanel imagePanel;
    private JPanel tabPanel;
    private JPanel optionsPanel;
    private JPanel aboutPanel;
    private JLabel detailLabel;
    private JLabel infoLabel;
    private JLabel statusLabel;
    private JLabel progressLabel;
    private JTextField subjectField;
    private JLabel errorLabel;
	private JPanel subjectPanel;
    private JLabel placeholderLabel;
	private JButton saveButton;
	private JButton detailsButton;
	private JButton submitButton;
    private JPasswordField passwordField;
	private JButton closeButton;
    private JCheckBox optionCheck;
	private JPanel optionsRow;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    private JRadioButton signRadio;
    private JRadioButton timeStampRadio;
    private JRadioButton verifyRadio;
	private JPanel passwordPanel;
	private ButtonGroup modeGroup;
	private JPanel infoPanel;
	private JPanel signTab;
	private JPanel progressPanel;
	private JPanel rootPanel;
	private JPanel resultPanel;
	private JTabbedPane tabbedPane;
    private JButton certButton;

    private static int minWidth;
    private static int minHeight;
    private static final String[] stringTable;

    static {
        String[] tempStringTable = new String[48];
        java.util.Arrays.fill(tempStringTable, "");
        int offset = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0015';
        int position = -1;
        int xorKey = 33;
        boolean lastBlock = false;
        char c;

        // two encoded blocks, each a sequence of length-prefixed chunks
        while (encodedLength > 0) {
            position++;

            char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();

            int i = 0;
            do {
                switch ((i % 7)) {
                    case 0:
                        c = '\u0007';
                        break;
                    case 1:
                        c = 'J';
                        break;
                    case 2:
                        c = 'H';
                        break;
                    case 3:
                        c = 'L';
                        break;
                    case 4:
                        c = '\"';
                        break;
                    case 5:
                        c = '=';
                        break;
                    default:
                        c = 'E';
                        break;
                }

                charArray[i] = (char) (charArray[i] ^ (xorKey ^ c));
                i++;
            } while (i < charArray.length);

            tempStringTable[offset++] = new String(charArray).intern();

            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!lastBlock) {
                encoded = "";
                encodedLength = encoded.length();
                chunkLength = '4';
                position = -1;
                xorKey = 58;
                lastBlock = true;
            } else {
                break;
            }
        }

        stringTable = tempStringTable;
        minWidth = 860;
        minHeight = 640;
    }
}
