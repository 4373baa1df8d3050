package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;

/**
 * A custom dialog overriding certain properties of the superclass. Provides two
 * buttons with customizable labels and a customizable label.
 */
public class MessageDialog extends BaseDialog {
	
	private static final long serialVersionUID = -2726687971337618983L;
	
	private boolean confirmed;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JLabel messageLabel;
	
	/**
     * Creates new form MessageDialog.
     * 
     * @param parent the parent frame
     * @param modal whether the dialog is modal or not
     * @param title the dialog's title
     * @param message the dialog's message
     * @param okText the text on the OK button
     * @param cancelText the text on the cancel button
     */
    MessageDialog(JFrame parent, boolean modal, String title, String message,
    		String okText, String cancelText) {
    	
    	this(parent, modal, title, message, okText, cancelText, false);
    	
    }
	
	/**
     * Creates new form MessageDialog.
     * 
     * @param parent the parent dialog
     * @param modal whether the dialog is modal or not
     * @param title the dialog's title
     * @param message the dialog's message
     * @param okText the text on the OK button
     * @param cancelText the text on the cancel button
     */
    MessageDialog(JDialog parent, boolean modal, String title, String message,
	    		String okText, String cancelText) {
    	
    	this(parent, modal, title, message, okText, cancelText, false);
    	
    }
    
    /**
     * Creates new form MessageDialog.
     * 
     * @param parent the parent frame
     * @param modal whether the dialog is modal or not
     * @param title the dialog's title
     * @param message the dialog's message
     * @param okText the text on the OK button
     * @param cancelText the text on the cancel button
     * @param detailed whether this dialog is used for displaying detailed messages
     */
    public MessageDialog(JFrame parent, boolean modal, String title, String message,
    		String okText, String cancelText, boolean detailed) {

        super(parent, modal);

        boolean notDesignMode = CertificateSelectionDialog.isNotDesignMode();
        
        confirmed = false;
        
        initComponents();
        // bind the "Esc" key
        bindEscapeKey();
        
        // center over the parent
        centerOver(parent);
        // set the dialog's title
        if (!notDesignMode) {
	        setTitle(title);
        }
        // add the message to be displayed
        if (!notDesignMode && detailed) {
	        messageLabel.setText(messages[7] + message + messages[10]);
        } else {
        	messageLabel.setText(messages[8] + message + messages[6]);
        }
        
        // customize the buttons
        if (!notDesignMode) {
        	if (okText == null) {
	        	okButton.setVisible(false);
	        	cancelButton.setVisible(false);
        		// customize the preferred size
        		setSize(getWidth(), messageLabel.getHeight() + 48);
	        	return;
        	}
        	if (cancelText == null) {
	            // set the OK text
	        	okButton.setText(okText);
	        	cancelButton.setVisible(false);
	            // set the default button
	            getRootPane().setDefaultButton(okButton);
	            return;
        	}
        } else if (okText == null) {
        	okButton.setText(okText);
        	cancelButton.setVisible(false);
        	getRootPane().setDefaultButton(okButton);
        }
        
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        // set the default button
        getRootPane().setDefaultButton(okButton);
    }
    
    /**
     * Creates new form MessageDialog.
     * 
     * @param parent the parent dialog
     * @param modal whether the dialog is modal or not
     * @param title the dialog's title
     * @param message the dialog's message
     * @param okText the text on the OK button
     * @param cancelText the text on the cancel button
     * @param detailed whether this dialog is used for displaying detailed messages
     */
    public MessageDialog(JDialog parent, boolean modal, String title, String message,
    		String okText, String cancelText, boolean detailed) {

        super(parent, modal);
        
        boolean designMode = CertificateSelectionDialog.isDesignMode();
        
        confirmed = false;
        
        initComponents();
        // bind the "Esc" key
        bindEscapeKey();
        // center over the parent
        centerOver(parent);
        // set the dialog's title
        if (designMode) {
	        setTitle(title);
        }
        // add the message to be displayed
        if (designMode && detailed) {
	        messageLabel.setText(messages[12] + message + messages[9]);
        } else {
        	messageLabel.setText(messages[1] + message + messages[4]);
        }
        
        // customize the buttons
        if (designMode) {
        	if (okText == null) {
	        	okButton.setVisible(false);
	        	cancelButton.setVisible(false);
        		// customize the preferred size
        		setSize(getWidth(), messageLabel.getHeight() + 48);
	        	return;
        	}
        	if (cancelText == null) {
	            // set the OK text
	        	okButton.setText(okText);
	        	cancelButton.setVisible(false);
	            // set the default button
	            getRootPane().setDefaultButton(okButton);
	            return;
        	}
        } else if (okText == null) {
        	okButton.setText(okText);
        	cancelButton.setVisible(false);
        	getRootPane().setDefaultButton(okButton);
        }
        
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        // set the default button
        getRootPane().setDefaultButton(okButton);
    }

    private void initComponents() {
        messageLabel = new JLabel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(""); //$NON-NLS-1$
        setResizable(false);
        
        messageLabel.setFont(new Font(messages[5], Font.PLAIN, 11));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setText(messages[2]);

        okButton.setFont(new Font(messages[11], Font.PLAIN, 11));
        okButton.setText(MessageManager.getMessage(messages[3]));
        okButton.setPreferredSize(new Dimension(75, 23));
        okButton.addActionListener(new ConfirmActionListener(this));
        
        buttonPanel.add(okButton);

        cancelButton.setFont(new Font(messages[11], Font.PLAIN, 11));
        cancelButton.setText(MessageManager.getMessage(messages[0]));
        cancelButton.setPreferredSize(new Dimension(75, 23));
        cancelButton.addActionListener(new CancelActionListener(this));
        
        buttonPanel.add(cancelButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, messageLabel, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, buttonPanel, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(messageLabel, GroupLayout.DEFAULT_SIZE, 99, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }
    
    /**
     * A handler invoked when the cancel button is clicked.
     * 
     * @param e the action event that fired the handler.
     */
    private void onCancel(ActionEvent e) {
        confirmed = false;
        dispose();
    }
    
    /**
     * A handler invoked when the OK button is clicked.
     * 
     * @param e the action event that fired the handler.
     */
    private void onOk(ActionEvent e) {
        confirmed = true;
        dispose();
    }
    
    /**
     * Indicated whether the user selected the OK button or the cancel button.
     * 
     * @return whether the user selected OK or cancel
     */
    public boolean isConfirmed() {
    	return confirmed;
    }
    
    private static final String[] messages;

    // decodes the message strings
    static {
    	String[] decoded = new String[13];
    	java.util.Arrays.fill(decoded, "");
    	int count = 0;
    	String data = "";
    	int dataLength = "".length();
    	char partLength = '\u0006';
    	int offset = -1;
    	if (dataLength == 0) {
    		messages = decoded;
    	} else
    	decoding: while (true) {
    		int key = 78;
    		offset++;
    		String part = data.substring(offset, offset + partLength);
    		int stage = -1;
    		while (true) {
    			char[] chars = part.toCharArray();
    			int index = 0;
    			do {
    				int mask;
    				switch (index % 7) {
    					case 0:
    						mask = 116;
    						break;
    					case 1:
    						mask = 72;
    						break;
    					case 2:
    						mask = 73;
    						break;
    					case 3:
    						mask = 17;
    						break;
    					case 4:
    						mask = 88;
    						break;
    					case 5:
    						mask = 116;
    						break;
    					default:
    						mask = 126;
    						break;
    				}
    				chars[index] = (char) (chars[index] ^ (key ^ mask));
    				index++;
    			} while (index < chars.length);
    			String value = new String(chars).intern();
    			switch (stage) {
    				case 0:
    					decoded[count++] = value;
    					if ((offset += partLength) < dataLength) {
    						partLength = data.charAt(offset);
    						break;
    					}
    					messages = decoded;
    					break decoding;
    				default:
    					decoded[count++] = value;
    					if ((offset += partLength) < dataLength) {
    						partLength = data.charAt(offset);
    						continue decoding;
    					}
    					data = "";
    					dataLength = "".length();
    					partLength = '\u0005';
    					offset = -1;
    					break;
    			}
    			key = 94;
    			offset++;
    			part = data.substring(offset, offset + partLength);
    			stage = 0;
    		}
    	}
    }



/**
 * @param messageDialog MessageDialog
 * @param e ActionEvent
 */
static void forwardCancel(MessageDialog messageDialog, ActionEvent e) {
	messageDialog.onCancel(e);
}



/**
 * @param messageDialog MessageDialog
 * @param e ActionEvent
 */
static void forwardOk(MessageDialog messageDialog, ActionEvent e) {
	messageDialog.onOk(e);
}


}
