/*
 * Shows a modal-capable PIN prompt for one certificate and records what the user chose, for
 * callers to read after the dialog is disposed. The constructor builds the widgets through
 * initComponents, then fills in captions, the certificate summary and icon, and a mode list whose
 * entries depend on design mode and on whether the certificate is locked or qualified. The check
 * box, mode combo and spinner form an options group: checking the box enables the combo, and
 * listener callbacks decide whether the spinner is enabled. OK copies the PIN and the option state
 * into fields and Cancel resets them; both then dispose the dialog. Captions and labels come from
 * a string table built once in a static initializer.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.events.EventLogger;
import pl.com.galmelix.events.EventType;

/**
 *
 * PIN dialog box.
 */
public class PinDialog extends BaseDialog {
    private static final long serialVersionUID = -6533811808982908458L;
    /**
     * Mode constants: NOT_SET marks "no mode chosen", and the others match indexes in the mode
     * combo, so THIRD_OPTION only exists when a third entry was added.
     */
    public static final int NOT_SET = -1;
    public static final int FIRST_OPTION = 0;
    public static final int SECOND_OPTION = 1;
    public static final int THIRD_OPTION = 2;
    //*************************************************************************
    //* Private fields
    //*************************************************************************
    private boolean optionSelected;
    /**
     * Holds NOT_SET until OK is pressed with the check box selected outside design mode, when it
     * takes the combo's selected index.
     */
    private int selectedMode;
    /**
     * Spinner value captured on OK; 0 when the options were not chosen, on cancel, or in design
     * mode.
     */
    private int spinnerValue;
    private String title;
    private String message;
    /**
     * Stays null until OK copies the field's characters, so a null result means the dialog was
     * cancelled or closed.
     */
    private char[] password;
    private JButton okButton;
    private JButton cancelButton;
    private JLabel certIcon;
    private JLabel certInfoLabel;
    private JLabel pinLabel;
    private JPanel certPanel;
    private JPanel optionsPanel;
    private JSpinner spinner;
    private JComboBox modeCombo;
    private JLabel noticeLabel;
    private JCheckBox optionCheckBox;
    private JPasswordField pinField;

    //*************************************************************************
    //* Public constructors
    //*************************************************************************
    public PinDialog(
            JDialog parent,
            boolean modal,
            String title,
            String message,
            String okCaption,
            String cancelCaption,
            KeyCertInfo certInfo,
            boolean showNotice,
            boolean hideOptions) {
        // Fields get neutral defaults first so a dialog closed before any button press reports no
        // option, NOT_SET mode and a null PIN.
        super(parent, modal, title);
        this.optionSelected = false;
        this.selectedMode = NOT_SET;
        this.spinnerValue = 0;
        this.title = "";
        this.message = "";
        this.password = null;
        // The window listener is given this dialog so it can reach its state.
        this.addWindowListener(new PinWindowListener(this));
        // Design mode is a shared static flag read from CertificateSelectionDialog; this method,
        // updateSpinnerState, onOptionChecked and onOk all branch on it.
        boolean designMode = CertificateSelectionDialog.isDesignMode();
        if (!designMode) {
            if (title != null) {
                this.title = title;
            }
            // Outside design mode the parameter is reassigned to message, so the null test below
            // checks the message; in design mode it checks the title.
            title = message;
        }
        // The PIN label text is the given message when the tested value is non-null; otherwise a
        // table entry is used, replaced by the message again in design mode.
        if (title != null) {
            this.message = message;
        } else {
            // The shorter constructor passes a null message, so outside design mode it always
            // reaches this table entry.
            this.message = MessageManager.getMessage(encodedStrings[3]);
            if (designMode) {
                this.message = message;
            }
        }
        // initComponents must run before the calls below, since they use the widgets it creates
        // and replace the default button captions it sets.
        this.initComponents();
        this.okButton.setText(okCaption);
        this.cancelButton.setText(cancelCaption);
        this.bindEscapeKey();
        // Making OK the root pane's default button lets Enter in the PIN field trigger onOk.
        this.getRootPane().setDefaultButton(this.okButton);
        this.certInfoLabel.setText(CertificateDisplay.getCertificateSummary(
                certInfo));
        this.noticeLabel.setVisible(showNotice);
        // certInfo is dereferenced directly here, so a null certificate throws
        // NullPointerException.
        this.certIcon.setIcon(
                CertificateDisplay.getCertificateIcon(
                certInfo.getCertificateType()));
        this.certIcon.setToolTipText(
                CertificateDisplay.getCertificateTypeName(
                certInfo.getCertificateType()));
        // Locked certificates, and every certificate in design mode, get a two-entry mode list and
        // no check box, so the combo and spinner are never enabled by the user.
        if (designMode || certInfo.isLocked()) {
            if (!designMode) {
                // Outside design mode the locked case swaps the type icon and tooltip set just
                // above for a 32-pixel icon and label.
                this.certIcon.setIcon(CertificateDisplay.getIcon(32));
                this.certIcon.setToolTipText(CertificateDisplay.getLabel());
            }
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement(MessageManager.getMessage(
                    encodedStrings[4]));
            model.addElement(MessageManager.getMessage(
                    encodedStrings[8]));
            this.modeCombo.setModel(model);
            // Hiding the check box leaves no user path to onOptionChecked, so the combo and
            // spinner keep the disabled state set in initComponents.
            this.optionCheckBox.setVisible(false);
        } else {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            model.addElement(MessageManager.getMessage(
                    encodedStrings[0]));
            model.addElement(MessageManager.getMessage(
                    encodedStrings[5]));
            // Design mode is always false in this branch, so the third entry is added only for a
            // certificate that is not qualified.
            if (designMode || !certInfo.getQualified()) {
                model.addElement(MessageManager.getMessage(
                        encodedStrings[11]));
            }
            this.modeCombo.setModel(model);
            // Spinner starts at 10 and is bounded to 1..1000 in steps of 1; the locked branch
            // keeps the JSpinner default model instead.
            SpinnerNumberModel spinnerModel = new SpinnerNumberModel(10, 1, 1000, 1);
            this.spinner.setModel(spinnerModel);
        }
        // Hiding the options panel and packing again shrinks the dialog to the remaining rows.
        if (hideOptions) {
            this.optionsPanel.setVisible(false);
            this.pack();
        }
    }

    /**
     * Same as the full constructor with a null message, so the PIN label falls back to the table
     * text outside design mode.
     */
    public PinDialog(
            JDialog parent,
            boolean modal,
            String title,
            String okCaption,
            String cancelCaption,
            KeyCertInfo certInfo,
            boolean showNotice,
            boolean hideOptions) {
        this(parent, modal, title, null, okCaption, cancelCaption, certInfo,
                showNotice, hideOptions);
    }

    /**
     * Creates every widget, attaches the listener objects that call back through the static handle
     * methods, and lays out the certificate panel, options panel and content pane with
     * GroupLayout.
     */
    private void initComponents() {
        this.pinLabel = new JLabel();
        this.pinField = new JPasswordField();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.certPanel = new JPanel();
        this.certInfoLabel = new JLabel();
        this.certIcon = new JLabel();
        this.noticeLabel = new JLabel();
        this.optionsPanel = new JPanel();
        this.optionCheckBox = new JCheckBox();
        this.modeCombo = new JComboBox();
        this.spinner = new JSpinner();
        // Closing from the title bar disposes the dialog without calling onCancel, leaving the
        // defaults set in the constructor.
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Uses the title field, which the constructor has already set before calling this method.
        this.setTitle(this.title);
        this.setResizable(false);
        this.pinLabel.setText(this.message);
        // Default captions here are replaced by the constructor's okCaption and cancelCaption
        // right after this method returns.
        this.okButton.setText(MessageManager.getMessage(
                encodedStrings[1]));
        this.okButton.setPreferredSize(new Dimension(90, 23));
        this.okButton.addActionListener(new OkButtonListener(this));
        this.cancelButton.setText(MessageManager.getMessage(
                encodedStrings[7]));
        this.cancelButton.setPreferredSize(new Dimension(90, 23));
        this.cancelButton.addActionListener(new CancelButtonListener(this));
        this.certPanel.setBorder(new SoftBevelBorder(
                BevelBorder.LOWERED));
        // Placeholder text, overwritten by the certificate summary in the constructor.
        this.certInfoLabel.setText(encodedStrings[14]);
        this.certInfoLabel.setVerticalAlignment(SwingConstants.TOP);
        GroupLayout certPanelLayout = new GroupLayout(this.certPanel);
        this.certPanel.setLayout(certPanelLayout);
        certPanelLayout.setHorizontalGroup(
                certPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                certPanelLayout.createSequentialGroup().add(
                this.certInfoLabel, GroupLayout.DEFAULT_SIZE, 360,
                Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.RELATED).add(this.certIcon)));
        // The icon sits below a flexible gap of at least 63 pixels, which puts it at the bottom
        // right beside the info label.
        certPanelLayout.setVerticalGroup(
                certPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                certPanelLayout.createSequentialGroup().addContainerGap(
                63,
                Short.MAX_VALUE).add(this.certIcon)).add(
                this.certInfoLabel, GroupLayout.DEFAULT_SIZE, 95,
                Short.MAX_VALUE));
        this.noticeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Notice text is a translated message between two fixed table entries; the constructor
        // only shows it when showNotice is true.
        this.noticeLabel.setText(encodedStrings[12] + MessageManager.getMessage(
                encodedStrings[9]) + encodedStrings[2]);
        this.optionsPanel.setBorder(BorderFactory.createTitledBorder(
                MessageManager.getMessage(
                encodedStrings[6])));
        this.optionCheckBox.setText(MessageManager.getMessage(
                encodedStrings[10]));
        this.optionCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                0));
        this.optionCheckBox.setMargin(new Insets(0, 0, 0, 0));
        this.optionCheckBox.addItemListener(new OptionItemListener(this));
        // Combo and spinner start disabled; only checking the option box can enable them.
        this.modeCombo.setEnabled(false);
        this.modeCombo.addItemListener(new ModeItemListener(this));
        this.spinner.setFont(new Font(encodedStrings[13], Font.PLAIN, 12));
        this.spinner.setEnabled(false);
        this.spinner.addChangeListener(new SpinnerChangeListener(this));
        GroupLayout groupLayout = new GroupLayout(this.optionsPanel);
        this.optionsPanel.setLayout(groupLayout);
        // One row: check box, a fixed 16-pixel gap, the combo (212 preferred, stretchable), then
        // the spinner fixed at 91 pixels wide.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                groupLayout.createSequentialGroup().addContainerGap().add(
                this.optionCheckBox).add(16, 16, 16).add(this.modeCombo,
                0, 212, Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.RELATED).add(this.spinner,
                GroupLayout.PREFERRED_SIZE, 91,
                GroupLayout.PREFERRED_SIZE).addContainerGap()));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                groupLayout.createSequentialGroup().add(
                groupLayout.createParallelGroup(
                GroupLayout.BASELINE)
                .add(this.optionCheckBox)
                .add(this.modeCombo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .add(this.spinner,
                GroupLayout.PREFERRED_SIZE,
                22,
                GroupLayout.PREFERRED_SIZE)).addContainerGap(
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));
        GroupLayout layout = new GroupLayout(
                this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Every row is left-aligned in one column; the buttons start after a 133-pixel indent and
        // the PIN row after 108 pixels, with the PIN field fixed at 74 pixels.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                layout.createSequentialGroup().add(layout.createParallelGroup(
                GroupLayout.TRAILING).add(
                GroupLayout.LEADING,
                layout.createSequentialGroup().addContainerGap().add(
                this.optionsPanel, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(
                GroupLayout.LEADING,
                layout.createSequentialGroup().addContainerGap().add(
                this.noticeLabel, 0,
                0, Short.MAX_VALUE)).add(
                GroupLayout.LEADING,
                layout.createSequentialGroup().add(133, 133, 133).add(
                this.okButton, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).add(this.cancelButton,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).add(
                GroupLayout.LEADING,
                layout.createSequentialGroup().addContainerGap().add(
                this.certPanel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).add(
                GroupLayout.LEADING,
                layout.createSequentialGroup().add(108, 108, 108).add(this.pinLabel).addPreferredGap(
                LayoutStyle.RELATED).add(this.pinField, GroupLayout.PREFERRED_SIZE, 74,
                GroupLayout.PREFERRED_SIZE).add(47, 47, 47))).addContainerGap()));
        // Rows go top to bottom as certificate panel, notice, PIN label and field, options panel,
        // then the two buttons after a stretchable gap of at least 14.
        layout.setVerticalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                this.certPanel, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(this.noticeLabel).addPreferredGap(
                LayoutStyle.RELATED).add(layout.createParallelGroup(
                GroupLayout.BASELINE).add(this.pinLabel).add(
                this.pinField,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                LayoutStyle.RELATED).add(this.optionsPanel,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED,
                14,
                Short.MAX_VALUE)
                .add(layout.createParallelGroup(
                GroupLayout.BASELINE).add(
                this.okButton, GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
                this.cancelButton,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        // Centers the dialog on screen using its preferred size; for a 1920-wide screen and a
        // 500-wide dialog x is 960 - 250 = 710.
        Dimension size = this.getPreferredSize();
        this.setLocation((int) ((this.getToolkit().getScreenSize().getWidth()) / 2
                - (size.getSize().getWidth()) / 2), (int) (this.getToolkit()
                .getScreenSize().getHeight() / 2
                - size.getSize().getHeight() / 2));
        // pack sizes the window after the location is set, so the top-left corner stays where the
        // centering put it.
        this.pack();
    }

    private void spinnerChanged(final ChangeEvent evt) {
    }

    /**
     * Runs when the mode combo changes: with the box checked outside design mode, the spinner is
     * enabled for any mode except the third; in design mode it is enabled for any mode.
     */
    private void updateSpinnerState(final ItemEvent evt) {
        boolean designMode = CertificateSelectionDialog.isDesignMode();
        if (optionCheckBox.isSelected()) {
            if (!designMode) {
                if (modeCombo.getSelectedIndex() != THIRD_OPTION) {
                    spinner.setEnabled(true);
                } else {
                    spinner.setEnabled(false);
                }
            } else {
                spinner.setEnabled(true);
            }
        } else {
            spinner.setEnabled(false);
        }
    }

    /**
     * Runs when the check box changes: the combo follows the box; with the box checked, design
     * mode enables the spinner except for the third mode, while outside design mode it is always
     * enabled.
     */
    private void onOptionChecked(final ItemEvent evt) {
        boolean designMode = CertificateSelectionDialog.isDesignMode();
        modeCombo.setEnabled(optionCheckBox.isSelected());
        if (optionCheckBox.isSelected()) {
            if (designMode) {
                if (modeCombo.getSelectedIndex() != THIRD_OPTION) {
                    spinner.setEnabled(true);
                } else {
                    spinner.setEnabled(false);
                }
            } else {
                spinner.setEnabled(true);
            }
        } else {
            spinner.setEnabled(false);
        }
    }

    /**
     * Resets all three results so a cancelled dialog reports the same as one never confirmed; the
     * PIN field is not read.
     */
    private void onCancel(final ActionEvent evt) {
        this.optionSelected = false;
        this.selectedMode = NOT_SET;
        this.spinnerValue = 0;
        this.dispose();
    }

    /**
     * Reads the PIN first, then captures the options only if the box is checked outside design
     * mode, logs the event and disposes.
     */
    private void onOk(final ActionEvent evt) {
        this.password = this.pinField.getPassword();
        boolean designMode = CertificateSelectionDialog.isDesignMode();
        this.optionSelected = this.optionCheckBox.isSelected();
        if (!designMode) {
            if (this.optionSelected) {
                this.selectedMode = this.modeCombo.getSelectedIndex();
                try {
                    // A spinner value that is not an Integer falls back to 1 instead of failing
                    // the confirmation.
                    this.spinnerValue = (Integer) this.spinner.getValue();
                } catch (Exception ex) {
                    this.spinnerValue = 1;
                }
            } else {
                this.selectedMode = NOT_SET;
                this.spinnerValue = 0;
            }
        } else {
            // In design mode only the spinner value is reset; selectedMode keeps whatever it held
            // before.
            this.spinnerValue = 0;
        }
        EventLogger.log(Level.INFO, EventType.PIN_OK);
        this.dispose();
    }
    //*************************************************************************
    //* Accessors
    //*************************************************************************
    public char[] getPassword() {
        return this.password;
    }

    /**
     * Same result as getPassword.
     */
    public char[] getPin() {
        return getPassword();
    }

    public boolean isOptionSelected() {
        return this.optionSelected;
    }

    public int getSelectedMode() {
        return this.selectedMode;
    }

    public int getSpinnerValue() {
        return this.spinnerValue;
    }

    /**
     * Replaces the stored PIN without touching the PIN field, so a later OK overwrites it with the
     * field's contents.
     */
    public void setPassword(char[] password) {
        this.password = password;
    }

    /**
     * Selects the option check box and the second mode and sets the spinner
     * to the given value.
     * @param spinnerValue spinner value
     */
    public void selectWithValue(int spinnerValue) {
        // Selecting the box fires its item listener, which enables the combo before the mode and
        // value are set; the value must fit the spinner's current model.
        this.optionCheckBox.setSelected(true);
        this.modeCombo.setSelectedIndex(SECOND_OPTION);
        this.spinner.setValue(new Integer(spinnerValue));
    }
    // Accessors used by the listener classes of this dialog.
    static void handleOk(PinDialog dialog, ActionEvent evt) {
        dialog.onOk(evt);
    }

    static void handleCancel(PinDialog dialog, ActionEvent evt) {
        dialog.onCancel(evt);
    }

    static void handleOptionChecked(PinDialog dialog, ItemEvent evt) {
        dialog.onOptionChecked(evt);
    }

    static void handleModeChanged(PinDialog dialog, ItemEvent evt) {
        dialog.updateSpinnerState(evt);
    }

    static void handleSpinnerChanged(PinDialog dialog, ChangeEvent evt) {
        dialog.spinnerChanged(evt);
    }

    /**
     * Table of 15 strings filled once by the static initializer and used as message keys and label
     * texts.
     */
    private static final String[] encodedStrings;

    /* Decodes the string table used by the dialog. */
    static {
        // Every slot starts as an empty string, so an index the decoding loop never writes still
        // holds a non-null value.
        String[] array = new String[15];
        java.util.Arrays.fill(array, "");
        int k = 0;
        String encoded = "";
        int length = encoded.length();
        int offset = 18;
        int key = 41;
        boolean secondBlock = false;
        int i = -1;
        // Each pass takes a chunk of offset characters after position i, transforms it into the
        // next table slot, then reads the length of the following chunk from the character after
        // that chunk.
        while (length > 0) {
            i++;
            char[] chars = encoded.substring(i, i + offset).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position within the chunk,
                // restarting at zero for each chunk.
                switch (j % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                // Each character is XORed with the block key XORed with the position mask;
                // applying the same XOR twice gives back the input.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            array[k++] = new String(chars).intern();
            i += offset;
            // A character remaining after the chunk gives the next chunk's length; otherwise the
            // loop moves to the second block or stops.
            if (i < length) {
                offset = encoded.charAt(i);
            } else if (!secondBlock) {
                encoded = "";
                length = encoded.length();
                offset = 7;
                key = 109;
                secondBlock = true;
                i = -1;
            } else {
                break;
            }
        }
        // Assigned only after decoding ends, so the final field refers to a fully built array.
        encodedStrings = array;
    }
}
