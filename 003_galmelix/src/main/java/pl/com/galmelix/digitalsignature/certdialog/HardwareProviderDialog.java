/*
 * A dialog that registers a hardware cryptographic provider from a library file the user picks,
 * under a display name. The constructor stacks four left-aligned rows (name, a link label, file
 * path with browse button, add and cancel) in a GroupLayout and hooks each control to a listener
 * that calls back through the static perform and accessor methods. On add, the path and name
 * become a HardwareProvider and a ProviderLibrary. If ProviderSettings accepts the library, the
 * provider goes to ProviderManager and the library's aliases are handed to an owning
 * ProviderListDialog. All visible text comes from MessageManager, using keys from the strings
 * table that the static initializer fills.
 */
package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProviderLibrary;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.settings.ProviderSettings;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.crypto.settings.SettingsEntry;

public class HardwareProviderDialog extends CertificateEntry {
  
  /**
   * Its type chooses the title in updateTitle.
   */
  private SettingsEntry settings;
  private JTextField fileField;
  private JTextField nameField;
  private JButton addButton;
  private JButton cancelButton;
  private JButton browseButton;
  /**
   * Only written and read through setSelectedAlias and getSelectedAlias; no method of this class
   * uses it directly.
   */
  private String selectedAlias;
  private JLabel linkLabel;
  /**
   * Filled once when the class loads; entries are used by index, for example 0 as the
   * HardwareProvider name, 5 and 12 as default names and 13 as a system property key.
   */
  private static final String[] strings;

  // Decodes the message keys: length-prefixed chunks, each XORed with a key and a per-position mask.
  static {
    String[] decoded = new String[14];
    int count = 0;
    String data = "";
    int length = data.length();
    int chunkLength = 14;
    int key = 31;
    int position = -1;
    boolean secondPart = false;
    // Each pass decodes one chunk of chunkLength characters starting just after position; the
    // character after a chunk gives the next chunk's length. When the first block runs out the
    // second is loaded once, and the loop ends when that one runs out too.
    while (true) {
      position++;
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      // the first character is always decoded
      do {
        // The mask repeats every seven characters, so positions 0, 7 and 14 of a chunk share one
        // mask.
        switch (index % 7) {
          case 0: chars[index] = (char)(chars[index] ^ key ^ 0x5E);
          break;
          case 1: chars[index] = (char)(chars[index] ^ key ^ 0x14);
          break;
          case 2: chars[index] = (char)(chars[index] ^ key ^ 0x37);
          break;
          case 3: chars[index] = (char)(chars[index] ^ key ^ 0x25);
          break;
          case 4: chars[index] = (char)(chars[index] ^ key ^ 0x63);
          break;
          case 5: chars[index] = (char)(chars[index] ^ key ^ 0x3C);
          break;
          default: chars[index] = (char)(chars[index] ^ key ^ 0x6);
        }
        index++;
      } while (index < chars.length);
      // Strings are stored in the order they are decoded, and the strings[...] indexes below
      // depend on that order.
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < length) {
        chunkLength = data.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // the remaining strings come from a second block with another key
      secondPart = true;
      data = "";
      length = data.length();
      chunkLength = 26;
      key = 35;
      position = -1;
    }
    strings = decoded;
  }

  public HardwareProviderDialog(JDialog owner, boolean modal,
      SettingsEntry settings) {
    super(owner, modal);
    setResizable(false);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    this.settings = settings;
    updateTitle(settings);
  
    JPanel namePanel = new JPanel();
    FlowLayout nameLayout = (FlowLayout)namePanel.getLayout();
    nameLayout.setAlignment(FlowLayout.LEFT);
  
    JPanel linkPanel = new JPanel();
    FlowLayout linkLayout = (FlowLayout)linkPanel.getLayout();
    linkLayout.setAlignment(FlowLayout.LEFT);
  
    JPanel filePanel = new JPanel();
    // Read once here and used again at the end of the constructor to set the guard to mask + 1.
    int mask = CertificateSelectionDialog.getMask();
    FlowLayout fileLayout = (FlowLayout)filePanel.getLayout();
    fileLayout.setAlignment(FlowLayout.LEFT);
  
    JPanel buttonPanel = new JPanel();
    GroupLayout layout = new GroupLayout(getContentPane());
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
      .addComponent(buttonPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(filePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(linkPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(namePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      .addContainerGap(5, Short.MAX_VALUE)));

    // Each row has minimum, preferred and maximum height all set, with 44 as the preferred value,
    // so every row stays exactly 44 pixels tall. Unrelated gaps separate the name row, link row
    // and button row, and a smaller related gap sits between the link and file rows.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
      .addContainerGap()
      .addComponent(namePanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addComponent(linkPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(filePanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
      .addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
      .addContainerGap(5, Short.MAX_VALUE)));

    this.addButton = new JButton(MessageManager.getMessage(strings[2]));
    this.addButton.addActionListener(new AddButtonListener(this));
    buttonPanel.add(this.addButton);
    this.cancelButton = new JButton(MessageManager.getMessage(strings[3]));
    this.cancelButton.addActionListener(new CancelButtonListener(this));
    buttonPanel.add(this.cancelButton);

    linkPanel.add(new JLabel(MessageManager.getMessage(strings[1])));
    this.linkLabel = new JLabel(MessageManager.getMessage(strings[8]));
        // Dark blue text and a hand cursor make the label look clickable; LinkClickListener
        // handles the click.
        this.linkLabel.setForeground(Color.BLUE.darker());
    this.linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    this.linkLabel.addMouseListener(new LinkClickListener(this));
    linkPanel.add(this.linkLabel);
    namePanel.add(new JLabel(MessageManager.getMessage(strings[11])));
   
    this.nameField = new JTextField();
    namePanel.add(this.nameField);
    this.nameField.setColumns(60);
    
    this.fileField = new JTextField();
    this.fileField.setHorizontalAlignment(JTextField.LEFT);
     filePanel.add(this.fileField);
    // 83 - 13 gives 70 columns, wider than the 60 columns of the name field.
    this.fileField.setColumns(83 - 13);

    this.browseButton = new JButton(MessageManager.getMessage(strings[9]));
    this.browseButton.addActionListener(new BrowseButtonListener(this));
     filePanel.add(this.browseButton);
    getContentPane().setLayout(layout);
    // Pressing Enter anywhere in the dialog triggers the add action.
    getRootPane().setDefaultButton(this.addButton);

    // Sizes the dialog from its rows and field widths before finishSetup and placeRelativeTo run.
    pack();

    finishSetup();
    placeRelativeTo(owner);
    // The user may overwrite this default; if they clear it, onAdd puts in strings[5] instead.
    this.nameField.setText(strings[12]);
     // The guard is only raised when CertificateEntry reports it active. The value uses the mask
     // read at construction, not the current one.
     if (CertificateEntry.isGuardActive())
      CertificateSelectionDialog.setGuard(mask + 1);
   }

  private void onCancel(ActionEvent event) {
     dispose();
   }

  private void onAdd(ActionEvent event) {
    // With a zero guard nothing is registered; the dialog just closes.
    if (CertificateSelectionDialog.getGuard() != 0){
      String name = this.nameField.getText().trim();
      // an empty name is replaced by the default one
      if (name.length() < 1)
        this.nameField.setText(strings[5]);
      String path = this.fileField.getText();
      // The name is tested after the default may have been filled in, so a blank name does not
      // block the add; an empty path does.
      if (path != null && ! this.fileField.getText().isEmpty() && this.nameField.getText() != null && ! this.nameField.getText().isEmpty()) {
        List aliases = null;
        // With no Settings instance nothing is registered, but the dialog still closes below.
        Settings instance = Settings.getInstance();
        if (instance != null){
          HardwareProvider provider;
          try {
            // The same path is turned into a URI for the provider and a URL for the library. If
            // toURL throws, the provider is never registered and aliases stays null.
            provider = new HardwareProvider(strings[0] , new File(this.fileField.getText()).toURI());
            ProviderLibrary library = new ProviderLibrary(this.nameField.getText(), new File(this.fileField.getText()).toURL());
            // The provider is only added to ProviderManager when ProviderSettings accepts the
            // library; otherwise aliases stays null.
            if (ProviderSettings.addProvider(library)){
              ProviderManager.addExtraProvider(provider);
              aliases = ProviderSettings.getAliases(library);
            }
          } catch(MalformedURLException mue) {
            mue.printStackTrace();
          }
          // The class must match exactly, so a subclass of ProviderListDialog as owner gets no
          // alias update.
          if (getParent().getClass().equals(ProviderListDialog.class) && aliases != null){
            ProviderListDialog owner = (ProviderListDialog)getParent();
            owner.updateAliases(aliases);
          }
        }
      }
    }
    // Runs on every path, including rejected input and failed registration.
    dispose();
  }
  
  private void onBrowse(ActionEvent event) {
    // The file action is queued on the event dispatch thread and runs after the current click
    // event finishes.
    SwingUtilities.invokeLater(
        new SaveFileAction(this, this));
  }

  /**
   * Trace: mask 0 with type 1 uses strings[10], mask 0 with type 2 uses strings[4], and any other
   * type uses strings[7]. With a non-zero mask, type 1 briefly sets strings[4] and then falls
   * through, so the title always ends up as strings[7].
   */
  private void updateTitle(SettingsEntry settings) {
    int mask = CertificateSelectionDialog.getMask();
    int type = settings.getType();
    int expected = 1;
    if (mask == 0){
      if (type == expected) {
        setTitle(MessageManager.getMessage(strings[10]));
        return;
      }
      type = settings.getType();
      expected = 2;
    }
    if (type == expected) {
      setTitle(MessageManager.getMessage(strings[4]));
      if (mask == 0)
        return;
    }
    setTitle(MessageManager.getMessage(strings[7]));
   }

  private String fileNameOf(String path) {
    // The separator comes from a system property and is quoted, so it is matched literally. The
    // last segment is then cut at the first match of strings[6], which is treated as a regex. An
    // empty path yields an empty name.
    String[] parts = path.split(Pattern.quote(System.getProperty(strings[13])));
    return parts[(parts.length - 1)].split(strings[6])[0];
   }

  // Accessors used by the dialog's listeners.
  static void performAdd(HardwareProviderDialog dialog, ActionEvent event) {
    dialog.onAdd(event);
  }

  static void performCancel(HardwareProviderDialog dialog, ActionEvent event) {
    dialog.onCancel(event);
  }

  static void performBrowse(HardwareProviderDialog dialog, ActionEvent event) {
    dialog.onBrowse(event);
  }

  static String getSelectedAlias(HardwareProviderDialog dialog) {
    return dialog.selectedAlias;
  }

  /**
   * Returns the value it stored, so a caller can set and use it in one expression.
   */
  static String setSelectedAlias(HardwareProviderDialog dialog, String selectedAlias) {
    dialog.selectedAlias = selectedAlias;
    return selectedAlias;
  }

  static JTextField getFileField(HardwareProviderDialog dialog) {
    return dialog.fileField;
  }

  static String extractFileName(HardwareProviderDialog dialog, String path) {
    return dialog.fileNameOf(path);
  }

  static JTextField getNameField(HardwareProviderDialog dialog) {
    return dialog.nameField;
  }
 }
