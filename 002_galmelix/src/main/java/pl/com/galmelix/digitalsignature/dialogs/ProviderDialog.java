/*
 * Shows a dialog for registering an external provider library from a file chosen by the user. The
 * browse button fills the name field with an upper-cased alias taken from the file name and the
 * path field with the file's absolute path. On OK, outside headless mode and with both fields
 * non-empty, it builds a HardwareProvider and a ProviderLibrary from that file. When ProviderStore
 * accepts the library, it registers the provider with ProviderManager and hands the library's keys
 * to a parent KeyListDialog. The title depends on the headless flag and the settings mode, and all
 * texts come from MessageManager through a static string table.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProviderLibrary;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.settings.ProviderSettings;
import pl.com.galmelix.crypto.settings.ProviderStore;
import pl.com.galmelix.crypto.settings.Settings;

/**
 * Ten dialog służy do wprowadzanie zewnętrznych providerów.
 */
public class ProviderDialog extends BaseDialog {
	
	private ProviderSettings settings;
	private JButton okButton;
	private JButton cancelButton;
	private JTextField providerNameField;
	private JTextField providerPathField;
	private JButton browseButton;
	/**
	 * Alias of the last file picked with the browse button, before upper-casing; it stays null
	 * until a file is chosen.
	 */
	private String providerAlias;
	private JLabel helpLabel;


	public ProviderDialog(final JDialog dialog, final boolean modal,
			  final ProviderSettings s) {

super(dialog, modal);

setResizable(false);
setDefaultCloseOperation(DISPOSE_ON_CLOSE);
settings = s;
// The title comes from s.getMode(), so a null settings object fails here.
updateTitle(settings);

final JPanel namePanel = new JPanel();
final FlowLayout nameLayout = (FlowLayout) namePanel.getLayout();
nameLayout.setAlignment(FlowLayout.LEFT);

final JPanel helpPanel = new JPanel();
// Read once and used again at the end of the constructor to set the interactive flag.
boolean headless = KeySelectionDialog.isHeadless();
final FlowLayout helpLayout = (FlowLayout) helpPanel.getLayout();
helpLayout.setAlignment(FlowLayout.LEFT);

final JPanel pathPanel = new JPanel();
final FlowLayout pathLayout = (FlowLayout) pathPanel.getLayout();
pathLayout.setAlignment(FlowLayout.LEFT);

final JPanel buttonPane = new JPanel();

final GroupLayout groupLayout = new GroupLayout(getContentPane());
// All four panels share one column that stretches to Short.MAX_VALUE, and the trailing gap of at
// least 5 absorbs any extra width.
groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(
	    GroupLayout.Alignment.LEADING).addGroup(
	    groupLayout
		    .createSequentialGroup()
		    .addContainerGap()
		    .addGroup(
			    groupLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
				    .addComponent(buttonPane,
					    GroupLayout.Alignment.LEADING,
					    GroupLayout.DEFAULT_SIZE,
					    GroupLayout.DEFAULT_SIZE,
					    Short.MAX_VALUE)
				    .addComponent(pathPanel,
					    GroupLayout.Alignment.LEADING,
					    GroupLayout.DEFAULT_SIZE,
					    GroupLayout.DEFAULT_SIZE,
					    Short.MAX_VALUE)
				    .addComponent(helpPanel,
					    GroupLayout.Alignment.LEADING,
					    GroupLayout.DEFAULT_SIZE,
					    GroupLayout.DEFAULT_SIZE,
					    Short.MAX_VALUE)
				    .addComponent(namePanel,
					    GroupLayout.Alignment.LEADING,
					    GroupLayout.DEFAULT_SIZE,
					    GroupLayout.DEFAULT_SIZE,
					    Short.MAX_VALUE))
		    .addContainerGap(5, Short.MAX_VALUE)));
// Panels are stacked name, help, path, buttons, each fixed at 44 pixels high, with a smaller
// related gap only between help and path.
groupLayout.setVerticalGroup(groupLayout.createParallelGroup(
	    GroupLayout.Alignment.LEADING).addGroup(
	    groupLayout
		    .createSequentialGroup()
		    .addContainerGap()
		    .addComponent(namePanel, GroupLayout.PREFERRED_SIZE, 44,
			    GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		    .addComponent(helpPanel, GroupLayout.PREFERRED_SIZE,
			    44, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		    .addComponent(pathPanel, GroupLayout.PREFERRED_SIZE,
			    44, GroupLayout.PREFERRED_SIZE)
		    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
		    .addComponent(buttonPane, GroupLayout.PREFERRED_SIZE, 44,
			    GroupLayout.PREFERRED_SIZE)
		    .addContainerGap(5, Short.MAX_VALUE)));

// Button captions and label texts are MessageManager lookups keyed by entries of the static string
// table.
okButton = new JButton(MessageManager.getMessage(strings[4]));
okButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    onOk(e);
	};
});
buttonPane.add(okButton);

cancelButton = new JButton(MessageManager.getMessage(strings[2]));
cancelButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    onCancel(e);
	};
});
buttonPane.add(cancelButton);


helpPanel.add(new JLabel(MessageManager.getMessage(strings[11])));

helpLabel = new JLabel(MessageManager.getMessage(strings[3]));
helpLabel.setForeground(Color.BLUE.darker());
helpLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
helpLabel.addMouseListener(new MouseAdapter() {
	@Override
	public void mouseClicked(MouseEvent e) {
	    // A mouse listener has no ActionEvent to pass, so null is given; onHelp does not read its
	    // argument.
	    onHelp(null);
	}
});
helpPanel.add(helpLabel);

namePanel.add(new JLabel(MessageManager.getMessage(strings[0])));

providerNameField = new JTextField();
namePanel.add(providerNameField);
providerNameField.setColumns(60);

providerPathField = new JTextField();
providerPathField.setHorizontalAlignment(SwingConstants.LEFT);
pathPanel.add(providerPathField);
providerPathField.setColumns(70);

browseButton = new JButton(MessageManager.getMessage(strings[1]));
browseButton.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    final JFileChooser fc = new JFileChooser();
	    
	    // Cancelling or closing the chooser leaves both fields and providerAlias unchanged.
	    int result = fc.showOpenDialog(ProviderDialog.this);
	    if (result == JFileChooser.APPROVE_OPTION) {
	    	File f = fc.getSelectedFile();
	    	// Only the file's own name, without its directory, is turned into the alias.
	    	String alias = extractAlias(f.getName());
	    	providerNameField.setText(alias.toUpperCase());
	    	providerPathField.setText(f.getAbsolutePath());
	    	providerAlias = alias;
	    }
	}
});
pathPanel.add(browseButton);
getContentPane().setLayout(groupLayout);
getRootPane().setDefaultButton(okButton);
// pack runs before the name field gets its initial text, so the dialog's size follows the column
// counts rather than that text.
pack();
screen();
positionRelativeTo(dialog);
providerNameField.setText(strings[9]);
// The interactive flag is set only when no BaseDialog is current, and then to the opposite of the
// headless flag.
if (BaseDialog.getCurrent() == null) {
	KeySelectionDialog.setInteractive(headless ? false : true);
}
	}

	private void onCancel(ActionEvent e) {
		dispose();
	}

	private void onOk(ActionEvent e) {

	boolean headless = KeySelectionDialog.isHeadless();

	String name = providerNameField.getText().trim();
	// A blank name is replaced with a fixed table entry before the emptiness check below runs on
	// the field's new text.
	if (!headless && name.length() < 1) {
	    providerNameField.setText(strings[12]);
	}
	// In headless mode requireText is null, so the check below always closes the dialog without
	// registering anything.
	String requireText = headless ? null:providerPathField.getText();
	if (requireText == null || providerPathField.getText().isEmpty()
		|| providerNameField.getText() == null || providerNameField.getText().isEmpty() ) {
	    dispose();
	    return;
	}
	// If there is no Settings instance, nothing is registered and keys stays null, so the parent
	// is not updated.
	Settings instance = Settings.getInstance();
	List keys = null;
	if (instance != null) {
	    try {
		File file = new File(providerPathField.getText());
		// The provider is built before the URL conversion, so a MalformedURLException from toURL
		// is printed and leaves keys null.
		HardwareProvider provider = new HardwareProvider(
			strings[13], file.toURI());

		ProviderLibrary library = new ProviderLibrary(
			providerNameField.getText(), file.toURL());
		// Registration with ProviderManager and key lookup happen only when ProviderStore.add
		// reports success.
		if (ProviderStore.add(library)) {
		    ProviderManager.addExtraProvider(provider);
		    keys = ProviderStore.getKeys(library);
		}
	    } catch (MalformedURLException e1) {
		e1.printStackTrace();
	    }
	}

	// The class must match KeyListDialog exactly, so a subclass of it as parent is not given the
	// keys.
	if (getParent().getClass().equals(KeyListDialog.class) && keys != null) {
	    ((KeyListDialog) getParent()).setKeys(keys);
	}

	dispose();

	}

	private void onHelp(ActionEvent e) {
	// The help dialog is queued on the event dispatch thread and runs after the current event
	// finishes.
	SwingUtilities.invokeLater(new GeneralHelpDialog(this, this));
	}
      /**
       * Mode 1 gives different titles depending on headless; in headless mode every mode but 1
       * shares one title, and outside it mode 2 reuses the headless mode-1 title.
       */
      private void updateTitle(ProviderSettings s) {

	    boolean headless = KeySelectionDialog.isHeadless();
	    int mode = s.getMode();
	    if (headless) {
	  if (mode == 1) {
	      setTitle(MessageManager.getMessage(strings[6]));
	  } else {
	  setTitle(MessageManager.getMessage(strings[10]));
	  }
	    } else if (mode == 1) {
	  setTitle(MessageManager.getMessage(strings[7]));
	    } else if (mode == 2) {
	  setTitle(MessageManager.getMessage(strings[6]));
	    } else {
	  setTitle(MessageManager.getMessage(strings[10]));
	    }
	}
	/**
	 * @param alias
	 *            aliasu, z którego ma zostać utworzony identyfikator
	 * @return identyfikator
	 */
	private String extractAlias(String alias) {
	// The name is split on the value of a system property whose key is in the table, quoted so it
	// matches literally; a name without that separator comes back as a single element.
	String[] filename = alias.split(Pattern.quote(System.getProperty(strings[8])));
	// This second split treats the table entry as a regular expression, and only the text before
	// its first match is kept.
	String[] aliases = filename[filename.length -1].split(strings[5]);
	return aliases[0];
	}

	private static final String[] strings;

	// Decodes the packed string table: two blocks of length-prefixed chunks,
	// each character XOR-ed with the block key and a position-dependent mask.
	static
	{
	// Fourteen entries are filled in order across both blocks.
	String[] decoded = new String[14];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int chunkLength = '\u0014';
	int key = 71;
	boolean lastBlock = false;
	// pos starts at -1 because the loop increments it first, so the first chunk begins at index 0.
	int pos = -1;
	while (true) {
	    pos++;
	    char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
	    int index = 0;
	    do {
		int mask;
		// Masks repeat every seven characters, so index 8 uses the same mask as index 1.
		switch (index % 7) {
		case 0:
		    mask = 74;
		    break;
		case 1:
		    mask = 105;
		    break;
		case 2:
		    mask = 80;
		    break;
		case 3:
		    mask = 64;
		    break;
		case 4:
		    mask = 34;
		    break;
		case 5:
		    mask = 49;
		    break;
		default:
		    mask = 28;
		    break;
		}
		chars[index] = (char) (chars[index] ^ (key ^ mask));
		index++;
	    } while (index < chars.length);
	    decoded[count++] = new String(chars).intern();
	    pos += chunkLength;
	    // The character after a chunk holds the next chunk's length, and the loop's pos++ then
	    // steps past it.
	    if (pos < packedLength) {
		chunkLength = packed.charAt(pos);
		continue;
	    }
	    if (lastBlock) {
		break;
	    }
	    // When the first block is used up, decoding restarts at position -1 on the second block
	    // with length 26 and key 125; finishing that block ends the loop.
	    packed = "";
	    packedLength = packed.length();
	    chunkLength = '\u001a';
	    key = 125;
	    lastBlock = true;
	    pos = -1;
	}
	strings = decoded;
    }
}
