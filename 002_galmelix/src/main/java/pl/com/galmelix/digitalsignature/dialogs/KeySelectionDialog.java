/*
 * Shows a Swing dialog for choosing one or two keys with their certificates from a
 * CertificateStore; selectionMode decides which of the two panels is shown. refreshCombos fills
 * the combo boxes from the store. The combo item listeners call updateFirstDetails and
 * updateSecondDetails, which render certificate HTML, flag keys that are disallowed or
 * unavailable, show an unlock button for locked keys, and end in updateButtons, which decides
 * whether OK is enabled. onOk records the chosen keys and onCancel clears them; callers read the
 * outcome through isCancelled and the two getters after the dialog is disposed. Separate listener
 * and worker classes reach the private members only through the static accessors, and a static
 * interactive flag shared by every instance switches many of the branches.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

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

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.access.KeyAccessChecker;
import pl.com.galmelix.audit.AuditEvent;
import pl.com.galmelix.audit.AuditLog;
import pl.com.galmelix.config.features.FeatureFlags;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderEntry;
import pl.com.galmelix.crypto.settings.ProviderSettings;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.digitalsignature.util.CertificateHtml;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.xml.XmlException;

/**
 * Exposes its outcome through the KeySelectionResult methods isCancelled, getSelectedKey and
 * getSelectedSecondKey, which are meaningful once onOk or onCancel has run and disposed the
 * dialog.
 */
public class KeySelectionDialog extends BaseDialog implements KeySelectionResult
{

    private static final long serialVersionUID = -6224563989579646516L;

    // 0 - both keys, 1 - first key only, 2 - second key only
    private int selectionMode = -1;

    /**
     * Supplies the key lists and the acceptance and availability checks; refreshCombos and
     * updateButtons call it without a null check, so it must be set whenever they can run.
     */
    private CertificateStore store = null;

    /**
     * Gate for refreshCombos, which does nothing until the listener or worker code sets this
     * through setReady.
     */
    private boolean ready = false;

    /**
     * Held here only for other classes, through setTask and getTask; nothing in this class reads
     * it.
     */
    private Worker task = null;

    /**
     * Stored and read only through setListener and getListener.
     */
    private ResultCallback listener = null;

    /**
     * Set by onOk from the first combo and cleared by onCancel; getSelectedKey filters it in
     * interactive mode.
     */
    private KeyCertInfo selectedKey = null;

    /**
     * Left null unless one of onOk's two assignment branches applies, so callers must handle a
     * missing second key.
     */
    private KeyCertInfo selectedSecondKey = null;

    /**
     * Saved by unlockFirstKey before the password prompt, so that refreshCombos can reselect the
     * same row after it rebuilds the model while the confirm box is cleared.
     */
    private int firstSelectedIndex = 0;

    private int secondSelectedIndex = 0;

    /**
     * Used only by showError to report a failed call to the event thread.
     */
    private Logger logger = null;

    /**
     * Set by onCancel or setCancelled; nothing in this class resets it to false.
     */
    private boolean cancelled = false;

    /**
     * Parent passed to the certificate viewer and the password dialogs, so those open over the
     * owner and not over this dialog.
     */
    JDialog owner = null;
    /**
     * Raised by onSignClicked while it shows its sub-dialogs; startTask hands the current value to
     * SignTask and then clears it.
     */
    private boolean busy = false;

    /**
     * selectionMode follows the field comment: 0 shows both panels, 1 only the first and 2 only
     * the second. The order of steps matters: initComponents creates every widget that the later
     * lines reset, and its pack gives the panel heights used below.
     */
    public KeySelectionDialog(JDialog owner, boolean modal, int selectionMode,
                          CertificateStore store, Logger logger)
    {
        super(owner, modal);
        this.owner = owner;
        this.selectionMode = selectionMode;
        this.store = store;
        this.logger = logger;
        
        // Must come first, because the label and button fields stay null until initComponents
        // assigns them.
        initComponents();
        
        boolean interactive = KeySelectionDialog.isInteractive();
        // setupa grafiki
        firstDetailLabel.setText(null);
        // Clears the detail area and disables viewing until a combo selection fills them through
        // updateFirstDetails or updateSecondDetails.
        firstIconLabel.setIcon(null);
        firstIconLabel.setToolTipText(null);
        firstViewButton.setEnabled(false);

        secondDetailLabel.setText(null);
        secondIconLabel.setIcon(null);
        secondIconLabel.setToolTipText(null);
        secondViewButton.setEnabled(false);
        initDialog();
        if (interactive)
        placeRelativeTo(owner);
        
        // a single panel is shown, so the dialog is made smaller
        if (interactive && selectionMode != 0)
        {
            // Keeps the packed width and takes firstPanel's packed height off the dialog height,
            // because only one key panel stays visible when selectionMode is 1 or 2.
            this.setSize(this.getWidth(), this.getHeight() - firstPanel.getHeight());
            this.setTitle(MessageManager.getMessage(strings[16]));
            if (!interactive)
            this.setTitle(MessageManager.getMessage(strings[8]));
        }
        else
        this.setTitle(MessageManager.getMessage(strings[8]));

        // One renderer instance serves both combos, so both lists display their KeyCertInfo items
        // the same way.
        KeyCertRenderer kcr = new KeyCertRenderer();
        firstKeyCombo.setRenderer(kcr);
        secondKeyCombo.setRenderer(kcr);

        // Hides the panel that is not needed. Interactive mode 2 hides the first panel and
        // interactive mode 1 hides the second; mode 0 keeps both.
        if ((interactive && selectionMode == 2)
            || (!interactive && selectionMode == 1))
        firstPanel.setVisible(false);
        
        if (interactive && selectionMode == 1)
        secondPanel.setVisible(false);
        
        // Pressing Enter clicks OK, which has effect only while updateButtons leaves OK enabled.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Creates the widgets, wires each one to a listener object that forwards to this dialog
     * through the static accessors, lays out the panels with the jdesktop GroupLayout, and packs
     * the dialog. Captions are MessageManager lookups keyed by entries of strings, except the two
     * unlock buttons, which show table entries directly.
     */
    private void initComponents()
    {

        firstPanel = new JPanel();
        firstKeyCombo = new JComboBox();
        firstIconLabel = new JLabel();
        firstViewButton = new JButton();
        firstScrollPane = new JScrollPane();
        firstDetailLabel = new JLabel();
        topUnlockButton = new JButton();
        secondPanel = new JPanel();
        secondKeyCombo = new JComboBox();
        secondIconLabel = new JLabel();
        secondViewButton = new JButton();
        secondScrollPane = new JScrollPane();
        secondDetailLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        optionsPanel = new JPanel();
        confirmCheckBox = new JCheckBox();
        firstActionButton = new JButton();
        topUnlockButton = new JButton();
        bottomUnlockButton = new JButton();
        cancelOptionButton = new JButton();

        // Closing the window disposes the dialog; results then stay as they were, so isCancelled
        // remains false unless onCancel or setCancelled ran.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(MessageManager.getMessage(strings[21]));
        setResizable(false);
        addWindowListener(new WindowOpenListener(this));

        firstPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MessageManager.getMessage(strings[26]), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(strings[17], java.awt.Font.PLAIN, 11)));

        firstKeyCombo.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        // Every selection change in this combo runs updateFirstDetails, which refreshes the
        // details and the OK state.
        firstKeyCombo.addItemListener(new FirstComboListener(this));

        firstViewButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 10));
        firstViewButton.setText(MessageManager.getMessage(strings[7]));
        firstViewButton.addActionListener(new FirstViewListener(this));

        firstDetailLabel.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        firstDetailLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        firstScrollPane.setViewportView(firstDetailLabel);

        topUnlockButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 10));
        topUnlockButton.setText(strings[10]);
        // Unlocking prompts for a password and loops in unlockFirstKey until the key unlocks or
        // the prompt is cancelled.
        topUnlockButton.addActionListener(new FirstUnlockListener(this));

        GroupLayout firstPanelLayout = new GroupLayout(firstPanel);
        firstPanel.setLayout(firstPanelLayout);
        firstPanelLayout.setHorizontalGroup(
            firstPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(firstPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(firstPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, firstScrollPane, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, firstKeyCombo, 0, 588, Short.MAX_VALUE)
                    .add(firstPanelLayout.createSequentialGroup()
                        .add(firstIconLabel)
                        .add(topUnlockButton)
                        .addPreferredGap(LayoutStyle.RELATED, 507, Short.MAX_VALUE)
                        .add(firstViewButton)))
                .addContainerGap())
        );
        firstPanelLayout.setVerticalGroup(
            firstPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(firstPanelLayout.createSequentialGroup()
                .add(firstKeyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(firstScrollPane, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(firstPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(firstIconLabel)
                    .add(firstViewButton)
                    .add(topUnlockButton)))
        );

        secondPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, MessageManager.getMessage(strings[24]), javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11)));

        secondKeyCombo.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        secondKeyCombo.addItemListener(new SecondComboListener(this));

        secondViewButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 10));
        secondViewButton.setText(MessageManager.getMessage(strings[4]));
        secondViewButton.addActionListener(new SecondViewListener(this));

        secondDetailLabel.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        secondDetailLabel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2, 2, 2, 2));
        secondScrollPane.setViewportView(secondDetailLabel);

        bottomUnlockButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 10));
        bottomUnlockButton.setText(strings[13]);
        bottomUnlockButton.addActionListener(new SecondUnlockListener(this));

        GroupLayout secondPanelLayout = new GroupLayout(secondPanel);
        secondPanel.setLayout(secondPanelLayout);
        secondPanelLayout.setHorizontalGroup(
            secondPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, secondPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(secondPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, secondScrollPane, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .add(secondKeyCombo, 0, 588, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, secondPanelLayout.createSequentialGroup()
                        .add(secondIconLabel)
                        .add(bottomUnlockButton)
                        .addPreferredGap(LayoutStyle.RELATED, 507, Short.MAX_VALUE)
                        .add(secondViewButton)))
                .addContainerGap())
        );
        secondPanelLayout.setVerticalGroup(
            secondPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(secondPanelLayout.createSequentialGroup()
                .add(secondKeyCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(secondScrollPane, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(secondPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(secondIconLabel)
                    .add(bottomUnlockButton)
                    .add(secondViewButton)))
        );

        okButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        okButton.setText(MessageManager.getMessage(strings[1]));
        // OK starts disabled; only updateButtons turns it on, after the selected keys pass the
        // store, access and availability checks.
        okButton.setEnabled(false);
        okButton.addActionListener(new OkListener(this));

        buttonPanel.add(okButton);

        cancelButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        cancelButton.setText(MessageManager.getMessage(strings[19]));
        cancelButton.setPreferredSize(new java.awt.Dimension(75, 23));
        cancelButton.addActionListener(new CancelListener(this));

        buttonPanel.add(cancelButton);

        confirmCheckBox.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        // Starts selected, so the first refreshCombos takes the branch that passes true to the
        // store and selects each list's first entry.
        confirmCheckBox.setSelected(true);
        // The caption is the message lookup placed between two raw table entries.
        confirmCheckBox.setText(strings[0] + MessageManager.getMessage(strings[22]) + strings[9]);
        confirmCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        confirmCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        confirmCheckBox.setMargin(new Insets(0, 0, 0, 0));
        confirmCheckBox.setVerticalAlignment(SwingConstants.TOP);
        confirmCheckBox.setVerticalTextPosition(SwingConstants.TOP);
        // Toggling this box runs refreshCombos, which swaps between the two ways of loading the
        // key lists.
        confirmCheckBox.addItemListener(new ConfirmCheckListener(this));

        firstActionButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        firstActionButton.setText(MessageManager.getMessage(strings[12]));
        // Starts the SignTask through startTask, which also disables this button.
        firstActionButton.addActionListener(new StartTaskListener(this));

        cancelOptionButton.setFont(new java.awt.Font(strings[3], java.awt.Font.PLAIN, 11));
        cancelOptionButton.setText(MessageManager.getMessage(strings[15]));
        cancelOptionButton.addActionListener(new ExtraButtonListener(this));

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(confirmCheckBox, GroupLayout.PREFERRED_SIZE, 257, GroupLayout.PREFERRED_SIZE)
                .add(166, 166, 166)
                .add(optionsPanelLayout.createParallelGroup()
                    .add(firstActionButton)
                    .add(cancelOptionButton))
                .addContainerGap())
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(firstActionButton)
                    .add(confirmCheckBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(cancelOptionButton)
                .addContainerGap())
        );

        // From top to bottom the content pane holds the options panel, the first key panel, the
        // second key panel and the OK and Cancel row.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, firstPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, secondPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, buttonPanel, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(firstPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(secondPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(33, Short.MAX_VALUE))
        );

        // Computes the sizes that the constructor reads when it shrinks the dialog.
        pack();
    }

    /**
     * The view button is enabled only for a selected unlocked key, so a null item is not expected
     * here.
     */
    private void viewSecondKey(ActionEvent evt)
    {
        KeyCertInfo key = (KeyCertInfo) secondKeyCombo.getSelectedItem();
        DialogHelper.showCertificate(owner, key);
    }

    private void viewFirstKey(ActionEvent evt)
    {
        KeyCertInfo key = (KeyCertInfo) firstKeyCombo.getSelectedItem();
        DialogHelper.showCertificate(owner, key);    	
    }
    
    /**
     * Disabling the button comes first, so the task cannot be started twice from here. SignTask
     * gets busy as it stands at this call, and busy is then cleared at once without waiting for
     * the task.
     */
    private void startTask(ActionEvent evt)
    {
        firstActionButton.setEnabled(false);
        new SignTask(this, busy).start();
        busy = false;
    }

    /**
     * Loads the provider entries. In interactive mode a non-empty list opens a modal
     * KeyListDialog, after which the task starts and the method returns. A null or empty list
     * falls through to a ProviderDialog built from the signing settings, again followed by the
     * task. In non-interactive mode the KeyListDialog is built but never shown, the task starts,
     * and the method returns before any provider dialog.
     */
    private void onSignClicked(ActionEvent evt) 
    {
        busy = true;
        boolean interactive = KeySelectionDialog.isInteractive();
        List<ProviderEntry> keys = loadKeyList();

        // In interactive mode a null list, which loadKeyList returns when loading fails, skips the
        // key list and goes to the provider dialog.
        if (!interactive || keys != null)
        {
            if (!keys.isEmpty())
            {
                // jezeli istnieje jakas - pokaz liste
                KeyListDialog klist = new KeyListDialog(this, true, keys);
                if (interactive)
                    klist.setVisible(true);
                klist.dispose();
                startTask(null);
                if (interactive)
                {
                    // Clears the flag before the early return, because the code that clears busy
                    // at the end is skipped.
                    busy = false;
                    return;
                }
            }
        }
        Settings settings = Settings.getInstance();
        // Non-interactive calls never reach the provider dialog.
        if (!interactive)
            return;
        if (settings != null)
        {
            ProviderDialog providerDialog = 
                new ProviderDialog(this, true, settings.getSigning().getProviders());
            if (providerDialog != null)
            {
                providerDialog.setVisible(true);
                providerDialog.dispose();
                startTask(null);
            }
        }
        busy = false;
    }

    /**
     * Returns null when loading throws any of the three listed exceptions, after printing the
     * stack trace, so callers must treat null as a failed load and not as an empty list.
     */
    private List<ProviderEntry> loadKeyList() {
    	List<ProviderEntry> result = null;
    	try {
			result = ProviderSettings.loadProviders();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (TransportException e) {
			e.printStackTrace();
		} catch (XmlException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Closing the window starts the task, as the action button does.
	 */
	private void onWindowClosing(WindowEvent evt) 
    {
        // run worker
        startTask(null);
    }

    /**
     * Rebuilds the visible combos from the store. With the confirm box selected it asks the store
     * with true and picks each list's first entry, because DefaultComboBoxModel selects the first
     * element added. With the box cleared it first calls both store getters with true and discards
     * the results, then loads the lists with false and restores the index saved by the last
     * unlock.
     */
    private void refreshCombos(ItemEvent evt)
    {
    	final boolean interactive = KeySelectionDialog.isInteractive();
        // Runs only in interactive mode and after ready has been set, so early item events and
        // unlocks cannot rebuild the lists.
        if (!interactive || !ready)
            return;
        if (confirmCheckBox.isSelected())
        {
            if (selectionMode == 0 || selectionMode == 1)
            {
                DefaultComboBoxModel model = new DefaultComboBoxModel();
                KeyCertInfo[] keys = store.getFirstKeys(true, null);
                for (int i = 0; i < keys.length; i++) 
                {
                    model.addElement(keys[i]);
                }
                firstKeyCombo.setModel(model);
                // Passing null is fine, because the details methods never read their event.
                updateFirstDetails(null);
            }
            if (selectionMode == 0 || selectionMode == 2)
            {
                DefaultComboBoxModel model = new DefaultComboBoxModel();
                KeyCertInfo[] keys = store.getSecondKeys(true, null);
                for (int i = 0; i < keys.length; i++) 
                {
                    model.addElement(keys[i]);
                }
                secondKeyCombo.setModel(model);
                updateSecondDetails(null);
            }
            return;
        }
        store.getFirstKeys(true, null);
        store.getSecondKeys(true, null);
        if (selectionMode == 0 || selectionMode == 1)
        {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            KeyCertInfo[] keys = store.getFirstKeys(false, null);
            for (int i = 0; i < keys.length; i++) 
            {
                model.addElement(keys[i]);
            }
            firstKeyCombo.setModel(model);
            int itemCount = firstKeyCombo.getItemCount();
            // Restores the saved row only when it still exists. Saved index 2 with 3 items
            // reselects row 2 and refreshes the details; with only 2 items the default first row
            // stays, and the details are not refreshed here.
            if (itemCount > 0 && firstSelectedIndex < firstKeyCombo.getItemCount())
            {
                firstKeyCombo.setSelectedIndex(firstSelectedIndex);
                updateFirstDetails(null);
            }
        }
        if (selectionMode == 0 || selectionMode == 2)
        {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            KeyCertInfo[] keys = store.getSecondKeys(false, null);
            for (int i = 0; i < keys.length; i++) 
            {
                model.addElement(keys[i]);
            }
            secondKeyCombo.setModel(model);
            int itemCount = secondKeyCombo.getItemCount();
            if (itemCount > 0 && secondSelectedIndex < secondKeyCombo.getItemCount())
            {
                secondKeyCombo.setSelectedIndex(secondSelectedIndex);
                updateSecondDetails(null);
            }
        }
    }

    /**
     * Puts the second combo's selection into the panel in one of four states: headless (unlock
     * hidden), no key (all cleared), locked (generic icon, view disabled, unlock shown), or
     * unlocked (type icon, view enabled). Every path ends in updateButtons, so the OK state always
     * follows the selection.
     */
    private void updateSecondDetails(ItemEvent evt)
    {        
    	final boolean interactive = KeySelectionDialog.isInteractive();
    	KeyCertInfo key = (KeyCertInfo) secondKeyCombo.getSelectedItem();
        if (!interactive)
        {
            bottomUnlockButton.setVisible(false);
            updateButtons();
            return;
        }
        if (key == null)
        {
            secondDetailLabel.setText(null);
            secondIconLabel.setIcon(null);
            secondIconLabel.setToolTipText(null);
            secondViewButton.setEnabled(false);
            bottomUnlockButton.setVisible(false);
        	updateButtons();
        	return; 
        }
        boolean locked = key.isLocked();
    	if (locked)
        {
	        // A locked key still shows its certificate table, but viewing stays off until it is
	        // unlocked.
	        secondIconLabel.setIcon(CertificateHtml.getCertIcon(32));
	        secondDetailLabel.setText(CertificateHtml.buildCertTableForKey(key, 560));
	        secondIconLabel.setToolTipText(CertificateHtml.getDialogTitle());
	        secondViewButton.setEnabled(false);
	        secondIconLabel.setText("");
	        bottomUnlockButton.setVisible(true);
        	updateButtons();
        	return;
        }
        
        secondDetailLabel.setText(CertificateHtml.buildCertTableForKey(key, 560));
        secondIconLabel.setIcon(CertificateHtml.getCertificateIconIndexed(key.getCertificateType(), 32));
        // The access check comes before the availability check, so a key that fails both shows
        // only the access warning.
        if (!KeyAccessChecker.isAllowed(key))
        {
        	secondIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            secondIconLabel.setForeground(Color.RED);
            secondIconLabel.setText(MessageManager.getMessage(strings[14]));
        }
        else if (FeatureFlags.isAvailabilityCheckEnabled() && !store.isKeyAvailable(key))
        {
        	secondIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            secondIconLabel.setForeground(Color.RED);
            secondIconLabel.setText(MessageManager.getMessage(strings[5]));
        }
        else
        {
        	// Clears the warning text; the red colour and centring set in an earlier warning are
        	// not reset here.
        	secondIconLabel.setText("");
        }

        secondIconLabel.setToolTipText(CertificateHtml.getCertificateLabel(key.getCertificateType()));
        secondViewButton.setEnabled(true);
        bottomUnlockButton.setVisible(false);
        updateButtons();
    }

    /**
     * Clears both selections and marks the dialog cancelled before the audit record and dispose,
     * so the getters return null afterwards.
     */
    private void onCancel(ActionEvent evt)
    {
        cancelled = true;
        selectedKey = null;
        selectedSecondKey = null;
        AuditLog.log(Level.INFO, AuditEvent.CERTIFICATE_SET_CANCEL);
        dispose();
    }

    /**
     * Same four states as updateSecondDetails, for the first combo, with its own warning messages
     * and topUnlockButton.
     */
    private void updateFirstDetails(ItemEvent evt)
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
        KeyCertInfo key = (KeyCertInfo) firstKeyCombo.getSelectedItem();
        if (!interactive)
        {
            topUnlockButton.setVisible(false);
            updateButtons();
            return;
        }
        if (key == null)
        {
            firstDetailLabel.setText(null);
            firstIconLabel.setIcon(null);
            firstIconLabel.setToolTipText(null);
            firstViewButton.setEnabled(false);
            topUnlockButton.setVisible(false);
            updateButtons();
            return;
        }

        boolean locked = key.isLocked();
        if (locked) 
        {
            firstIconLabel.setIcon(CertificateHtml.getCertIcon(32));
            firstDetailLabel.setText(CertificateHtml.buildCertTableForKey(key, 560));
            firstIconLabel.setToolTipText(CertificateHtml.getDialogTitle());
            firstViewButton.setEnabled(false);
            firstIconLabel.setText("");
            topUnlockButton.setVisible(true);
            updateButtons();
            return;
        }

        firstDetailLabel.setText(CertificateHtml.buildCertTableForKey(key, 560));
        firstIconLabel.setIcon(CertificateHtml.getCertificateIconIndexed(key.getCertificateType(), 32));
        if (!KeyAccessChecker.isAllowed(key))
        {
                firstIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
                firstIconLabel.setForeground(Color.RED);
                firstIconLabel.setText(MessageManager.getMessage(strings[2]));        
        }
        else if (FeatureFlags.isAvailabilityCheckEnabled() && !store.isKeyAvailable(key))
        {
                firstIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
                firstIconLabel.setForeground(Color.RED);
                firstIconLabel.setText(MessageManager.getMessage(strings[20]));        
        } else {
        	firstIconLabel.setText("");
        }
        firstIconLabel.setToolTipText(CertificateHtml.getCertificateLabel(key.getCertificateType()));                    
        firstViewButton.setEnabled(true);
        topUnlockButton.setVisible(false);
        
        updateButtons();
    }

    /**
     * The first key always comes from the first combo, which can be empty, and then null, when
     * only the second panel is used. Interactive with the same-key flag copies the first key into
     * the second. Interactive without it reads the second combo if that combo is enabled.
     * Non-interactive reads the second combo only when the flag is on; otherwise selectedSecondKey
     * keeps its old value.
     */
    private void  onOk(ActionEvent evt)
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
        selectedKey = (KeyCertInfo) firstKeyCombo.getSelectedItem();
        boolean sameKey = FeatureFlags.isSameKeyForBoth();
        
        if (interactive && sameKey)
        {
            selectedSecondKey = selectedKey;
        }
        else if (interactive ? secondKeyCombo.isEnabled() : sameKey)
        {
            selectedSecondKey = (KeyCertInfo) secondKeyCombo.getSelectedItem();
        }
        dispose();
    }

    /**
     * In headless mode OK always stays disabled. Otherwise the mode decides which combos are
     * checked: each checked key must be accepted by the store for its slot and allowed by
     * KeyAccessChecker, and, while the availability flag is on, available in the store. Any other
     * selectionMode value leaves OK disabled.
     */
    private void updateButtons()
    {
    	boolean headless = KeySelectionDialog.isHeadless();
    	boolean enableOk = false;
    	
    	if (!headless) 
    	{
	        switch (selectionMode) 
	        {
	        case 0: 
	        {
	            KeyCertInfo firstKey = (KeyCertInfo) firstKeyCombo.getSelectedItem();
	            KeyCertInfo secondKey = (KeyCertInfo) secondKeyCombo.getSelectedItem();
	            // In mode 0 both keys have to pass; a failure on either one disables OK.
	            boolean certOk = store.isFirstKeyAccepted(firstKey) && store.isSecondKeyAccepted(secondKey);
	            boolean aclOk = (certOk) && KeyAccessChecker.isAllowed(firstKey)
	                    && KeyAccessChecker.isAllowed(secondKey);
	            enableOk = aclOk;
	            if (FeatureFlags.isAvailabilityCheckEnabled())
	                enableOk = enableOk && store.isKeyAvailable(firstKey) && store.isKeyAvailable(secondKey);
	            break;
	        }
	        case 1: 
	        {
	            KeyCertInfo key = (KeyCertInfo) firstKeyCombo.getSelectedItem();
	            boolean certOk = store.isFirstKeyAccepted(key);
	            boolean aclOk = (certOk) && KeyAccessChecker.isAllowed(key);
	            enableOk = aclOk;
	            if (FeatureFlags.isAvailabilityCheckEnabled())
	                enableOk = enableOk && store.isKeyAvailable(key);
	            break;
	        }
	        case 2: 
	        {
	            KeyCertInfo key = (KeyCertInfo) secondKeyCombo.getSelectedItem();
	            boolean certOk = store.isSecondKeyAccepted(key);
	            boolean aclOk = (certOk) && KeyAccessChecker.isAllowed(key);
	            enableOk = aclOk;
	            if (FeatureFlags.isAvailabilityCheckEnabled())
	                enableOk = enableOk && store.isKeyAvailable(key);
	            break;
	        }
	        default:
	            break;
	        }
    	}
        okButton.setEnabled(enableOk);
    }

    /**
     * Saves the selected index before the prompt, so that refreshCombos can restore it. The loop
     * asks again after each failed unlock, but only in interactive mode; a null password, meaning
     * the prompt was cancelled, counts as done and ends the loop. Each attempt with a password
     * calls refreshCombos even when unlocking fails.
     */
    private void unlockFirstKey (ActionEvent evt)
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
    	KeyCertInfo key = (KeyCertInfo) firstKeyCombo.getSelectedItem();
    	firstSelectedIndex = firstKeyCombo.getSelectedIndex();
    	if (key != null)
    	{
	    	boolean unlockResult = false;
	    	do 
	    	{
		    	PasswordDialog pd = DialogHelper.createPasswordDialog(owner,
		    			key, strings[25], strings[11],
		               false, true);
		        pd.setVisible(true);
		        char[] pwd = pd.getPassword();
		        
		        if (pwd != null) 
		        {
		            // unLock acts on the key object picked before the loop, even after
		            // refreshCombos has replaced the combo model.
		            unlockResult = key.unLock(pwd);
		            refreshCombos(null);
		        }
		        else unlockResult = true; //cancelled
			      
	    	} while (interactive && !unlockResult);
    	}
    }      

    /**
     * Mirror of unlockFirstKey for the second combo and its saved index.
     */
    private void unlockSecondKey (ActionEvent evt)
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
    	KeyCertInfo key = (KeyCertInfo) secondKeyCombo.getSelectedItem();
    	secondSelectedIndex = secondKeyCombo.getSelectedIndex();
    	if (key != null)
    	{
	    	boolean unlockResult = false;
	    	do 
	    	{
		    	PasswordDialog pd = DialogHelper.createPasswordDialog(owner,
		    			key, strings[18], strings[6],
		               false, true);
		        pd.setVisible(true);
		        char[] pwd = pd.getPassword();
		        
		        if (pwd != null) 
		        {
		            unlockResult = key.unLock(pwd);
		            refreshCombos(null);
		        }
		        else unlockResult = true; //cancelled
			      
	    	} while (interactive && !unlockResult);
    	}
    }      
    
    /**
     * True after onCancel or after setCancelled(true); it stays false when the window is closed
     * another way.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * In interactive mode it returns null both when no key was picked and when the picked key's
     * certificate type is NON_DETERMINED. In non-interactive mode the stored key is returned
     * without either check.
     */
    public KeyCertInfo getSelectedKey()
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
        if (interactive && selectedKey == null)
            return null;
        if (interactive && selectedKey.getCertificateType() == SupportedCertificateType.NON_DETERMINED)
            return null;
        return selectedKey;
    }

    /**
     * Applies the same interactive filtering as getSelectedKey, to the second key.
     */
    public KeyCertInfo getSelectedSecondKey()
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
        if (interactive && selectedSecondKey == null)
            return null;
        if (interactive && selectedSecondKey.getCertificateType() == SupportedCertificateType.NON_DETERMINED)
            return null;
        return selectedSecondKey;
    }

    /**
     * Shows the message on the event thread through ErrorRunnable and blocks the caller until it
     * has run. It is meant for worker threads: on the event thread invokeAndWait throws an Error,
     * which the Exception catch does not handle. An interrupt or a failure inside the runnable is
     * logged at SEVERE.
     */
    private void showError(String msg)
    {
    	boolean interactive = KeySelectionDialog.isInteractive();
        try
        {
            SwingUtilities.invokeAndWait(new ErrorRunnable(this, msg));
        }
        catch (Exception exc)
        {
        	if (!interactive || logger != null)
                logger.log(Level.SEVERE, MessageManager
                        .getMessage(strings[23]), exc);
        }
    }
    
    // accessors used by the listeners and workers of this dialog
    static void handleWindowClosing(KeySelectionDialog dialog, WindowEvent evt) { dialog.onWindowClosing(evt); }
    /**
     * Each setter here returns the value it stored, so a caller can use the assignment inside an
     * expression.
     */
    static boolean setCancelled(KeySelectionDialog dialog, boolean value) { dialog.cancelled = value; return value; }
    static void handleFirstComboChanged(KeySelectionDialog dialog, ItemEvent evt) { dialog.updateFirstDetails(evt); }
    static void handleViewFirstKey(KeySelectionDialog dialog, ActionEvent evt) { dialog.viewFirstKey(evt); }
    static void handleUnlockFirstKey(KeySelectionDialog dialog, ActionEvent evt) { dialog.unlockFirstKey(evt); }
    static void handleSecondComboChanged(KeySelectionDialog dialog, ItemEvent evt) { dialog.updateSecondDetails(evt); }
    static void handleViewSecondKey(KeySelectionDialog dialog, ActionEvent evt) { dialog.viewSecondKey(evt); }
    static void handleUnlockSecondKey(KeySelectionDialog dialog, ActionEvent evt) { dialog.unlockSecondKey(evt); }
    static void handleOk(KeySelectionDialog dialog, ActionEvent evt) { dialog.onOk(evt); }
    static void handleCancel(KeySelectionDialog dialog, ActionEvent evt) { dialog.onCancel(evt); }
    static void handleConfirmChanged(KeySelectionDialog dialog, ItemEvent evt) { dialog.refreshCombos(evt); }
    /**
     * Lets a worker change the busy flag that startTask and onSignClicked also write.
     */
    static boolean setBusy(KeySelectionDialog dialog, boolean value) { dialog.busy = value; return value; }
    static void handleStartTask(KeySelectionDialog dialog, ActionEvent evt) { dialog.startTask(evt); }
    static void handleSignClicked(KeySelectionDialog dialog, ActionEvent evt) { dialog.onSignClicked(evt); }
    /**
     * Setting this true enables refreshCombos; until then confirm toggles and unlocks do not
     * reload the lists.
     */
    static boolean setReady(KeySelectionDialog dialog, boolean value) { dialog.ready = value; return value; }
    static Worker setTask(KeySelectionDialog dialog, Worker value) { dialog.task = value; return value; }
    static Worker getTask(KeySelectionDialog dialog) { return dialog.task; }
    static boolean isReady(KeySelectionDialog dialog) { return dialog.ready; }
    static CertificateStore getStore(KeySelectionDialog dialog) { return dialog.store; }
    static ResultCallback setListener(KeySelectionDialog dialog, ResultCallback value) { dialog.listener = value; return value; }
    static ResultCallback getListener(KeySelectionDialog dialog) { return dialog.listener; }
    static Logger getLogger(KeySelectionDialog dialog) { return dialog.logger; }
    static void handleShowError(KeySelectionDialog dialog, String msg) { dialog.showError(msg); }
    /**
     * Gives other classes the action button that startTask disables.
     */
    static JButton getFirstActionButton(KeySelectionDialog dialog) { return dialog.firstActionButton; }
    
    /**
     * One flag for the whole class: changing it affects every open dialog and all later getter
     * calls. The static initializer sets it true, so interactive is the default.
     */
    static private boolean interactive;
    static public void setInteractive(boolean value) { interactive = value; }
    static public boolean isInteractive() { return interactive; }
    /**
     * Exact inverse of isInteractive; updateButtons reads this form.
     */
    static public boolean isHeadless() { return !isInteractive(); }
    
    private JButton okButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton firstViewButton;
    private JComboBox firstKeyCombo;
    private JLabel firstIconLabel;
    private JLabel firstDetailLabel;
    private JPanel firstPanel;
    private JScrollPane firstScrollPane;
    private JButton secondViewButton;
    private JComboBox secondKeyCombo;
    private JLabel secondIconLabel;
    private JLabel secondDetailLabel;
    private JPanel secondPanel;
    private JScrollPane secondScrollPane;
    private JPanel optionsPanel;
    private JCheckBox confirmCheckBox;
    /**
     * Disabled by startTask when a task starts; nothing in this class enables it again.
     */
    private JButton firstActionButton;
    private JButton topUnlockButton;
    private JButton bottomUnlockButton;
    private JButton cancelOptionButton;
    
    /**
     * 27 entries, read by index throughout the UI code; built once when the class is loaded and
     * never changed afterwards.
     */
    static private final String[] strings;
    // decodes the string table: length-prefixed chunks, each xored with a block key and a 7-entry mask
    static
    {
        // Holds exactly 27 slots; each decoded chunk takes the next slot, in order.
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Sets the default mode while the class loads, before any constructor or static call reads
        // the flag.
        setInteractive(true);
        // Only the first chunk of a block has a fixed length; every later length is the character
        // that follows the previous chunk.
        char chunkLength = 6;
        int pos = -1;
        int key = 14;
        boolean lastBlock = false;
        while (true)
        {
            // pos starts at -1, so the first pass reads from 0. On later passes this increment
            // steps over the length character that ended the previous chunk.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do
            {
                int mask;
                // The mask depends on the position within the chunk modulo 7 and is combined with
                // the block's key, so positions 0 and 7 use the same mask.
                switch (idx % 7)
                {
                case 0: mask = 57; break;
                case 1: mask = 105; break;
                case 2: mask = 32; break;
                case 3: mask = 32; break;
                case 4: mask = 33; break;
                case 5: mask = 111; break;
                default: mask = 94; break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            }
            while (idx < chars.length);
            // Interning gives all users of the same entry one shared string instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk. If data is left, the character there gives the next chunk
            // length and decoding continues in the same block.
            if ((pos += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            // Ends only after the second block, so exactly two blocks are processed.
            if (lastBlock)
                break;
            // Switches to the second block, with a new first chunk length of 28 and key 111, and
            // marks it as the last.
            data = "";
            dataLength = data.length();
            chunkLength = 28;
            pos = -1;
            key = 111;
            lastBlock = true;
        }
        // Published only after both blocks are decoded, so the table is complete before any code
        // reads it.
        strings = decoded;
    }

}
