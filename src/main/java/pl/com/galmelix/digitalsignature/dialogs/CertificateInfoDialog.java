package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;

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
import javax.swing.border.BevelBorder;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.FileUtil;

public class CertificateInfoDialog extends JDialog 
{
	char[] password = null;
	private JScrollBar scrollBar = null;
	
	private static final long serialVersionUID = 1L;

	private JButton acceptButton;
	private JButton okButton;
	private JTextArea issuerText;
	private JLabel titleLabel;
	private JLabel issuerLabel;
	private JLabel subjectLabel;
	private JLabel serialLabel;
	private JLabel validFromLabel;
	private JLabel validToLabel;
	private JLabel passwordLabel;
	private JLabel logoLabel;
	private JPanel infoPanel;
	private JPanel statusPanel;
	private JPanel buttonsPanel;
	private JPanel passwordPanel;
	private JPanel progressPanel;
	private JPanel contentPanel;
	private JPanel acceptPanel;
	private JProgressBar progressBar;
	private JScrollPane subjectScroll;
	private JScrollPane agreementScroll;
	private JScrollPane issuerScroll;
	private JLabel messageLabel;
	private JButton cancelButton;
	private JPasswordField passwordField;
	private JTextField serialField;
	private JTextArea subjectText;
	private JTextField validFromField;
	private JTextField validToField;
	private JTextPane agreementPane;
	private static final String[] texts;
	
	// Decodes the dialog's string table.
	static 
	{
		String[] decoded = new String[24];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0005';
		int position = -1;
		if (encodedLength == 0)
		{
			texts = decoded;
		}
		else
		outer: while (true) 
		{
			int key = 56;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) 
			{
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int offset = 0;
				int chunkKey = key;
				int checkLength;
				if (charCount <= 1) 
				{
					checkLength = 0;
				} 
				else 
				{
					checkLength = 1;
				}
				while (true) 
				{
					if (checkLength != 0) 
					{
						if (charCount <= offset) 
						{
							String value = new String(chars).intern();
							switch (stage) 
							{
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) 
									{
										chunkLength = encoded.charAt(position);
										break;
									}
									texts = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) 
									{
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u001b';
									position = -1;
									break;
							}
							key = 92;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkLength = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = chars;
					int at = offset;
					while (true) 
					{
						char original = target[at];
						int mask;
						switch (offset % 7) 
						{
							case 0:
								mask = 107;
								break;
							case 1:
								mask = 43;
								break;
							case 2:
								mask = 101;
								break;
							case 3:
								mask = 3;
								break;
							case 4:
								mask = 6;
								break;
							case 5:
								mask = 76;
								break;
							default:
								mask = 5;
								break;
						}
						target[at] = (char) (original ^ (xorKey ^ mask));
						offset++;
						if (chunkKey != 0) 
						{
							checkLength = 1;
							break;
						}
						xorKey = chunkKey;
						target = chars;
						at = chunkKey;
					}
				}
			}
		}
	}

	public CertificateInfoDialog(java.awt.Frame parent, boolean modal, KeyCertInfo info, boolean isPassword) 
	{
		super(parent, modal);
		
		try 
		{
			initComponents();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		fillCertificateInfo(info, isPassword);
	}
	
	public void fillCertificateInfo(KeyCertInfo info, boolean isPassword) 
	{	
		boolean designMode = CertificateSelectionDialog.isDesignMode();
		
		messageLabel.setVisible(isPassword);
		
		if(designMode && (info != null))
		{
			if(info.getCertificateType() == SupportedCertificateType.QUALIFIED)
			{	
				this.titleLabel.setText(texts[14]);
				this.titleLabel.setForeground(new Color(0xFF, 0, 0x33));
			}
		}
		
		if (info != null) 
		{
			this.issuerText.setText(info.getExtendedIssuer());
			this.subjectText.setText(info.getExtendedSubject());
			this.serialField.setText(info.getSerial());
			this.validFromField.setText(DateTimeHelper.toString(info.getValidityNotBefore(), texts[21]));
			this.validToField.setText(DateTimeHelper.toString(info.getValidityNotAfter(), texts[10]));

		} 
		
		if (info == null || !designMode) 
		{
			this.issuerText.setText("");
			this.subjectText.setText("");
			this.serialField.setText("");
			this.validFromField.setText("");
			this.validToField.setText("");
		}
		
		okButton.setEnabled(false);
		acceptButton.setEnabled(false);
		
		scrollBar = agreementScroll.getVerticalScrollBar();
		scrollBar.addAdjustmentListener(
			new ScrollListener(this)
		);
		
	}
	
	public void updateAcceptState()
	{
		boolean designMode = CertificateSelectionDialog.isDesignMode();
		
		int maximum = scrollBar.getMaximum();
		int visible = scrollBar.getVisibleAmount();
		int val = maximum-visible;
		
		double d = 0.99*val;
		val = (int)(d);
		
		if(!designMode || scrollBar.getValue() > val)
			acceptButton.setEnabled(true);
	}
	
	private void initComponents() throws IOException 
	{
		infoPanel 		= new JPanel();
		validFromField 	= new JTextField();
		
		validFromField.setBackground(Color.WHITE);
		
		serialField 	= new JTextField();
		serialField.setBackground(Color.WHITE);
		
		issuerLabel 	= new JLabel();
		subjectLabel 	= new JLabel();
		serialLabel 	= new JLabel();
		validFromLabel 	= new JLabel();
		titleLabel 		= new JLabel();
		
		statusPanel 	= new JPanel();
		buttonsPanel 	= new JPanel();
		cancelButton 	= new JButton();
		okButton 		= new JButton();
		passwordPanel 	= new JPanel();
		passwordLabel 	= new JLabel();
		passwordField 	= new JPasswordField();
		messageLabel 	= new JLabel();
		progressPanel 	= new JPanel();
		progressBar 	= new JProgressBar();
		
		subjectScroll 	= new JScrollPane();
		subjectText 	= new JTextArea();
		validToLabel 	= new JLabel();
		validToField 	= new JTextField();
		
		validToField.setBackground(Color.WHITE);
		
		issuerScroll 	= new JScrollPane();
		issuerText 		= new JTextArea();
		logoLabel 		= new JLabel();
		
		contentPanel 		= new JPanel();
		agreementScroll 	= new JScrollPane();
		acceptPanel 		= new JPanel();
		acceptButton 		= new JButton();

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle(texts[1]);
		setResizable(false);

		infoPanel.setBorder(
			javax.swing.BorderFactory.createTitledBorder("")
		);
		
		infoPanel.setAlignmentX(0.0F);
		infoPanel.setAlignmentY(0.0F);
		validFromField.setEditable(false);
		validFromField.setText(texts[19]);
		validFromField.setSelectedTextColor(new Color(0, 0, 0));
		
		validFromField.setSelectionColor(new Color(255, 255, 255));
	
		validFromField.addActionListener(new DummyActionListener(this));
		
		serialField.setEditable(false);
		serialField.setText(texts[20]);
		
		serialField.setSelectedTextColor(new Color(0, 0, 0));
		serialField.setSelectionColor(new Color(255, 255, 255));
		
		issuerLabel.setFont(new Font(texts[23], Font.BOLD, 11));
		issuerLabel.setText(texts[6]);
		
		subjectLabel.setFont(new Font(texts[11], Font.BOLD, 11));
		subjectLabel.setText(texts[7]);
		
		serialLabel.setFont(new Font(texts[11], Font.BOLD, 11));
		serialLabel.setText(texts[18]);
		
		validFromLabel.setFont(new Font(texts[11], Font.BOLD, 11));
		validFromLabel.setText(texts[8]);
		
		titleLabel.setFont(new Font(texts[11], Font.BOLD, 12));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setText(texts[22]);
	
		statusPanel.setBorder(
			javax.swing.BorderFactory.createBevelBorder(BevelBorder.LOWERED)
		);
		
		cancelButton.setText(texts[16]);
		cancelButton.addActionListener(
			new CancelButtonListener(this)
		);
		
		buttonsPanel.add(cancelButton);
		
		okButton.setText(texts[3]);
		okButton.setMaximumSize(new java.awt.Dimension(80, 23));
		okButton.setMinimumSize(new java.awt.Dimension(80, 23));
		okButton.setPreferredSize(new java.awt.Dimension(80, 23));
		
		okButton.addActionListener(
			new OkButtonListener(this)
		);
		
		buttonsPanel.add(okButton);
		passwordLabel.setText(texts[2]);
		
		passwordPanel.add(passwordLabel);
		passwordField.setMaximumSize(new java.awt.Dimension(60, 17));
		passwordField.setMinimumSize(new java.awt.Dimension(60, 17));
		passwordField.setPreferredSize(new java.awt.Dimension(60, 17));
		
		passwordPanel.add(passwordField);
		
		messageLabel.setFont(new Font(texts[11], Font.BOLD, 11));
		messageLabel.setForeground(new Color(255, 0, 0));
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		messageLabel.setText(texts[4]);
		
		org.jdesktop.layout.GroupLayout statusPanelLayout = 
			new org.jdesktop.layout.GroupLayout(statusPanel);
			
		statusPanel.setLayout(statusPanelLayout);
		statusPanelLayout.setHorizontalGroup(
			statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			
			.add(
				GroupLayout.TRAILING,
				statusPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(
					statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(
						GroupLayout.LEADING, messageLabel, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE
					)
					.add(
						GroupLayout.LEADING, buttonsPanel, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE
					)
					.add(
						GroupLayout.LEADING, passwordPanel, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE
					)
				)
				.addContainerGap()
			)
		);
		
		statusPanelLayout.setVerticalGroup(
			statusPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				GroupLayout.TRAILING,
				statusPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(messageLabel)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(
					passwordPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(
					buttonsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
				)
				.addContainerGap()
			)
		);
		
		org.jdesktop.layout.GroupLayout progressPanelLayout = 
			new org.jdesktop.layout.GroupLayout(progressPanel);
			
		progressPanel.setLayout(progressPanelLayout);
		
		progressBar.setIndeterminate(true);
		progressBar.setMaximumSize(new java.awt.Dimension(32767, 12));
		progressBar.setMinimumSize(new java.awt.Dimension(10, 12));
		progressBar.setPreferredSize(new java.awt.Dimension(100, 12));
		subjectText.setColumns(20);
		subjectText.setEditable(false);
		subjectText.setFont(new Font(texts[11], Font.PLAIN, 11));
		subjectText.setLineWrap(true);
		subjectText.setRows(2);
		subjectText.setWrapStyleWord(true);
		subjectText.setSelectedTextColor(new Color(0, 0, 0));
		subjectText.setSelectionColor(new Color(255, 255, 255));
		subjectScroll.setViewportView(subjectText);
		validToLabel.setFont(new Font(texts[11], Font.BOLD, 11));
		validToLabel.setText(texts[5]);
		validToField.setEditable(false);
		validToField.setHorizontalAlignment(JTextField.LEFT);
		validToField.setText(texts[9]);
		validToField.setSelectedTextColor(new Color(0, 0, 0));
		validToField.setSelectionColor(new Color(255, 255, 255));
		issuerText.setColumns(20);
		issuerText.setEditable(false);
		issuerText.setFont(new Font(texts[11], Font.PLAIN, 11));
		issuerText.setLineWrap(true);
		issuerText.setRows(2);
		issuerText.setWrapStyleWord(true);
		issuerText.setSelectedTextColor(new Color(0, 0, 0));
		issuerText.setSelectionColor(new Color(255, 255, 255));
		issuerScroll.setViewportView(issuerText);
		
		org.jdesktop.layout.GroupLayout infoPanelLayout = 
			new org.jdesktop.layout.GroupLayout(infoPanel);
			
		infoPanel.setLayout(infoPanelLayout);
			
		infoPanelLayout.setHorizontalGroup(
		infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
		.add(
			GroupLayout.TRAILING,
			infoPanelLayout.createSequentialGroup()
			.addContainerGap()
			.add(
				infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
				.add(
					GroupLayout.LEADING, progressPanel, GroupLayout.DEFAULT_SIZE, 
					GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
				)
				.add(
					GroupLayout.LEADING,
					infoPanelLayout.createSequentialGroup()
					.add(
						infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
						.add(subjectLabel)
						.add(issuerLabel)
						.add(serialLabel)
						.add(validFromLabel)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
					.add(
						infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
						.add(
							infoPanelLayout.createSequentialGroup()
							.add(validFromField, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
							.add(38, 38, 38)
							.add(validToLabel)
							.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.add(validToField, GroupLayout.PREFERRED_SIZE, 181, GroupLayout.PREFERRED_SIZE)
						)
						.add(
							GroupLayout.TRAILING, issuerScroll
						)
						.add(
							GroupLayout.TRAILING, serialField, GroupLayout.DEFAULT_SIZE, 481, Short.MAX_VALUE
						)
						.add(
							subjectScroll, GroupLayout.PREFERRED_SIZE, 495, GroupLayout.PREFERRED_SIZE
						)
					)
					.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				)
				.add(statusPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				
				.add(
					GroupLayout.LEADING, progressBar, GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE
				)
			)
			.addContainerGap()
		)
		.add(
			infoPanelLayout.createSequentialGroup()
			.add(241, 241, 241)
			.add(
				titleLabel, GroupLayout.DEFAULT_SIZE, 
				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
			)
			.add(330, 330, 330)
		));

		infoPanelLayout.setVerticalGroup(
			infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				infoPanelLayout.createSequentialGroup()
				.add(
					titleLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE
				)
				
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(
					infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(issuerLabel)
					.add(
						subjectScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
					)
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(subjectLabel)
					.add(
						infoPanelLayout.createSequentialGroup()
						.add(
							issuerScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
						)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(
							infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
							.add(
								serialField, 
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
							)
							.add(serialLabel)
						)
					)
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					infoPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(validFromLabel)
					.add(validFromField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.add(validToLabel)
					.add(validToField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					progressPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					statusPanel, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
				)
				.addContainerGap()
			)
		);

		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		logoLabel.setIcon(new ImageIcon(getClass().getResource(texts[12])));

		contentPanel.setBorder(
			javax.swing.BorderFactory.createEtchedBorder()
		);
		
		agreementScroll.setBackground(new Color(255, 255, 255));
		
		agreementPane = new JTextPane();
		agreementPane.setContentType(texts[13]);
		
		String content = FileUtil.loadTextFile(getClass().getResourceAsStream(texts[17]), texts[0]);
		agreementPane.setText(content);
		agreementScroll.setViewportView(agreementPane);
		acceptButton.setText(texts[15]);
		acceptButton.addActionListener(
			new AcceptButtonListener(this)
		);
		
		acceptPanel.add(acceptButton);
		
		org.jdesktop.layout.GroupLayout contentPanelLayout = 
			new org.jdesktop.layout.GroupLayout(contentPanel);
			
		contentPanel.setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				GroupLayout.TRAILING,
				contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(
					contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(
						GroupLayout.LEADING, agreementScroll,
						GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE
					)
					.add(
						GroupLayout.LEADING, acceptPanel, GroupLayout.DEFAULT_SIZE, 619, Short.MAX_VALUE	
					)
				)
				.addContainerGap()
			)
		);
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				GroupLayout.TRAILING,
				contentPanelLayout.createSequentialGroup()
				.addContainerGap()
				.add(
					agreementScroll, GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(acceptPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			)
		);

		org.jdesktop.layout.GroupLayout layout = 
			new org.jdesktop.layout.GroupLayout(getContentPane());
			
		getContentPane().setLayout(layout);
		
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				logoLabel, GroupLayout.DEFAULT_SIZE, 663, Short.MAX_VALUE
			)
			.add(
				layout.createSequentialGroup()
				.addContainerGap()
				.add(
					infoPanel, 
					GroupLayout.PREFERRED_SIZE, 643, GroupLayout.PREFERRED_SIZE	
				)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			)
			.add(
				layout.createSequentialGroup()
				.addContainerGap()
				
				.add(
					contentPanel,
					GroupLayout.DEFAULT_SIZE,
					GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
				)
				.addContainerGap()
			)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(
				layout.createSequentialGroup()
				.add(
					logoLabel, GroupLayout.PREFERRED_SIZE,
					130, GroupLayout.PREFERRED_SIZE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(
					contentPanel, 
					GroupLayout.DEFAULT_SIZE, 
					GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
				)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				
				.add(
					infoPanel, GroupLayout.PREFERRED_SIZE,
					GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
				)
				.addContainerGap()
			)
		);

		pack();
	}
	
	private void enableOkButton(ActionEvent evt) 
	{
		okButton.setEnabled(true);
	}
	
	public char[] getPassword() 
	{
		return password;
	}

	public void resetPassword(boolean visible) 
	{
		messageLabel.setVisible(visible);
		password = null;
		passwordField.setText("");
	}
	
 	public void closeDialog() 
	{
 		boolean notDesignMode = CertificateSelectionDialog.isNotDesignMode();
 		
		if(!(notDesignMode))
		{
			if (this.isVisible()) this.setVisible(false);
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		}
		
		this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	private void onCancel(ActionEvent evt) 
	{
		password = null;
		dispose();
	}

	private void onOk(ActionEvent evt) { try { password = passwordField.getPassword(); setVisible(false); } catch (Exception e) { e.printStackTrace(); } }

	private void onDummyAction(ActionEvent evt)
	{
		
	}
	
	public String getAgreementText() 
	{
		return agreementPane.getText();
	}

	public static void main(String args[]) 
	{
		 EventQueue.invokeLater(
			new DialogLauncher()
		);
	}

	static void invokeDummyAction(CertificateInfoDialog dialog, ActionEvent evt)
	{
		dialog.onDummyAction(evt);
	}

	static void invokeOk(CertificateInfoDialog dialog, ActionEvent evt)
	{
		dialog.onOk(evt);
	}

	static void invokeCancel(CertificateInfoDialog dialog, ActionEvent evt)
	{
		dialog.onCancel(evt);
	}

	static void invokeEnableOkButton(CertificateInfoDialog dialog, ActionEvent evt)
	{
		dialog.enableOkButton(evt);
	}
}
