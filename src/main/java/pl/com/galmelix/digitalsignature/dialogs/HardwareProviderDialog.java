package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProviderLibrary;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.settings.ProviderConfigurator;
import pl.com.galmelix.crypto.settings.ProviderSettings;
import pl.com.galmelix.crypto.settings.Settings;

public class HardwareProviderDialog extends BaseDialog {

	private ProviderSettings settings;
	private JTextField pathField;
	private JTextField nameField;

	private JButton okButton;
	private JButton cancelButton;
	private JButton browseButton;
	private String fileName;
	private JLabel linkLabel;
	private static final String[] textKeys;
	static {
		String[] keys = new String[14];
		java.util.Arrays.fill(keys, "");
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int xorKey = 52;
		boolean secondBlock = false;
		while (encodedLength > 0) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 68;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 59;
					break;
				}
				chars[k] = (char) (chars[k] ^ (xorKey ^ mask));
				k++;
			} while (k < chars.length);
			keys[count++] = new String(chars).intern();
			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// switch to the second encoded block
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u001b';
			pos = -1;
			xorKey = 37;
			secondBlock = true;
		}
		textKeys = keys;
	}

	public HardwareProviderDialog(JDialog parent, boolean modal, ProviderSettings settings) {
		super(parent, modal);
		boolean designMode = CertificateSelectionDialog.isDesignMode();
		setResizable(false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.settings = settings;
		String[] s = textKeys;

		updateTitle(settings);

		{
			JPanel inputPanel = new JPanel();
			{
				FlowLayout flowLayout = (FlowLayout) inputPanel.getLayout();
				flowLayout.setAlignment(FlowLayout.LEFT);
			}
			JPanel helpPanel = new JPanel();
			{
				FlowLayout flowLayout = (FlowLayout) helpPanel.getLayout();
				flowLayout.setAlignment(FlowLayout.LEFT);
			}
			JPanel browsPanel = new JPanel();
			{
				FlowLayout flowLayout = (FlowLayout) browsPanel.getLayout();
				flowLayout.setAlignment(FlowLayout.LEFT);
			}
			JPanel buttonPanel = new JPanel();
			GroupLayout groupLayout = new GroupLayout(this.getContentPane());
			groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(
					groupLayout
							.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									groupLayout
											.createParallelGroup(Alignment.TRAILING, false).addComponent(buttonPanel,
													Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addComponent(browsPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addComponent(helpPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
											.addComponent(inputPanel, Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
													GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(5,
									Short.MAX_VALUE)));
			groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(
					groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(inputPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(helpPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(browsPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(buttonPanel, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
							.addContainerGap(5, Short.MAX_VALUE)));

			okButton = new JButton(MessageManager.getMessage(s[4]));
			okButton.addActionListener(new OkListener(this));
			buttonPanel.add(okButton);

			cancelButton = new JButton(MessageManager.getMessage(s[0]));
			cancelButton.addActionListener(new CancelListener(this));
			buttonPanel.add(cancelButton);

			helpPanel.add(new JLabel(MessageManager.getMessage(s[10])));

			this.linkLabel = new JLabel(MessageManager.getMessage(s[9]));
			linkLabel.setForeground(Color.BLUE.darker());
			this.linkLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
			helpPanel.add(linkLabel);
			linkLabel.addMouseListener(new LinkMouseListener(this));

			inputPanel.add(new JLabel(MessageManager.getMessage(s[13])));

			nameField = new JTextField();
			inputPanel.add(nameField);
			nameField.setColumns(60);

			pathField = new JTextField();
			pathField.setHorizontalAlignment(SwingConstants.LEFT);
			browsPanel.add(pathField);
			pathField.setColumns(70);

			browseButton = new JButton(MessageManager.getMessage(s[7]));
			browseButton.addActionListener(new BrowseListener(this));
			browsPanel.add(browseButton);

			getContentPane().setLayout(groupLayout);

			this.getRootPane().setDefaultButton(okButton);
		}
		this.pack();

		bindEscapeKey();

		centerOver(parent);
		nameField.setText(s[5]);
		if (BaseDialog.getInstances() == null) {
			CertificateSelectionDialog.setDesignMode(!designMode);
		}
	}

	private void onCancel(ActionEvent event) {
		dispose();
	}

	private void onOk(ActionEvent event) {

		boolean designMode = CertificateSelectionDialog.isDesignMode();
		String name = nameField.getText().trim();
		if (designMode && name.length() < 1) {
			nameField.setText(textKeys[8]);
		}
		if (designMode && pathField.getText() != null && !pathField.getText().isEmpty()
				&& nameField.getText() != null && !nameField.getText().isEmpty()) {
			if (Settings.getInstance() != null) {
				HardwareProvider provider;
				ProviderLibrary lib;
				File libFile;
				List certificates = null;
				try {
					libFile = new File(pathField.getText());
					provider = new HardwareProvider(textKeys[1], libFile.toURI());
					lib = new ProviderLibrary(nameField.getText(), libFile.toURL());

					if (designMode && ProviderConfigurator.isSupported(lib)) {
						ProviderManager.addExtraProvider(provider);
						certificates = ProviderConfigurator.getCertificates(lib);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				if (designMode && this.getParent().getClass().equals(CertListDialog.class)
						&& certificates != null) {
					((CertListDialog) this.getParent()).updateCertificates(certificates);
				}
			}
		}
		dispose();
	}

	private void onBrowse(ActionEvent event) {
		SwingUtilities.invokeLater(new BrowseTask(this, this));
	}

	private void updateTitle(ProviderSettings settings) {
		boolean designMode = CertificateSelectionDialog.isDesignMode();
		if (designMode && settings.getType() == 1) {
			this.setTitle(MessageManager.getMessage(textKeys[11]));
		} else if (settings.getType() == (designMode ? 2 : 1)) {
			setTitle(MessageManager.getMessage(textKeys[6]));
			if (!designMode) {
				setTitle(MessageManager.getMessage(textKeys[12]));
			}
		} else {
			setTitle(MessageManager.getMessage(textKeys[12]));
		}
	}

	private String extractFileName(String path) {
		String[] parts = path.split(Pattern.quote(System.getProperty(textKeys[2])));
		return parts[parts.length - 1].split(textKeys[3])[0];
	}

	// Accessors used by the listener classes of this dialog.
	static void handleOk(HardwareProviderDialog dialog, ActionEvent event) {
		dialog.onOk(event);
	}

	static void handleCancel(HardwareProviderDialog dialog, ActionEvent event) {
		dialog.onCancel(event);
	}

	static void handleBrowse(HardwareProviderDialog dialog, ActionEvent event) {
		dialog.onBrowse(event);
	}

	static String getFileName(HardwareProviderDialog dialog) {
		return dialog.fileName;
	}

	static String setFileName(HardwareProviderDialog dialog, String fileName) {
		dialog.fileName = fileName;
		return fileName;
	}

	static JTextField getPathField(HardwareProviderDialog dialog) {
		return dialog.pathField;
	}

	static String extractFileName(HardwareProviderDialog dialog, String path) {
		return dialog.extractFileName(path);
	}

	static JTextField getNameField(HardwareProviderDialog dialog) {
		return dialog.nameField;
	}
}
