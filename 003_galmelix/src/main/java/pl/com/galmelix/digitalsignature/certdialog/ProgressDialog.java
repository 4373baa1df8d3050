/*
 * Shows a small, fixed-size dialog with an icon, a one-line message and an indeterminate progress
 * bar while work runs. The constructor builds the widgets first and then replaces the default
 * message if one is given, and setMessage can change it later. The window's close button does
 * nothing. Only dismiss tries to close the dialog: it sends a window-closing event and, when
 * CertificateSelectionDialog.getMask() returns 0, first hides the dialog and switches it to
 * dispose on close. The icon path, the default text and the font name come from a string table
 * decoded once at class load.
 */
package pl.com.galmelix.digitalsignature.certdialog;

import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JLabel messageLabel;
	private JLabel iconLabel;
	private JPanel mainPanel;
	private JPanel contentPanel;
	private JProgressBar progressBar;

    /**
     * Index 0 is the icon resource path, 1 the default message text and 2 the font family name, as
     * read in initComponents.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '*';
        int index = -1;
        // XOR-encoded segments; the char after each segment holds the next segment's length
        while (true) {
            char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                case 0:
                    salt = 70;
                    break;
                case 1:
                    salt = 14;
                    break;
                case 2:
                    salt = 64;
                    break;
                case 3:
                    salt = 77;
                    break;
                case 4:
                    salt = 110;
                    break;
                case 5:
                    salt = 88;
                    break;
                default:
                    salt = 55;
                }
                // Each char is XORed with 74 XOR a salt picked by its position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (74 ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Worked steps: the first segment is substring(0, 42) and index moves to 42. If 42 is
            // below packedLength, the char at 42 gives the next length and that segment starts at
            // 43.
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

	/** Creates new form ProgressDialog */
	public ProgressDialog(java.awt.Frame parent, boolean modal, String msg) {
		super(parent, modal);
		// initComponents must run before setMessage, because messageLabel is created there.
		initComponents();
		setMessage(msg);
	}

	public void setMessage(String msg) {
		// A null message keeps the default text set in initComponents.
		if (msg != null) {
			messageLabel.setText(msg);
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		mainPanel = new javax.swing.JPanel();
		iconLabel = new javax.swing.JLabel();
		contentPanel = new javax.swing.JPanel();
		progressBar = new javax.swing.JProgressBar();
		messageLabel = new javax.swing.JLabel();

		// The user cannot close the dialog from its title bar; dismiss changes this setting.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		iconLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[0])));

		contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

		progressBar.setIndeterminate(true);

		messageLabel.setFont(new java.awt.Font(strings[2], java.awt.Font.PLAIN, 12));
		messageLabel.setText(strings[1]);

		org.jdesktop.layout.GroupLayout contentPanelLayout = new org.jdesktop.layout.GroupLayout(contentPanel);
		contentPanel.setLayout(contentPanelLayout);
		// The progress bar stretches from a preferred width of 414. The label is pushed right by a
		// gap of at least 134 and has a fixed 125 after it.
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(progressBar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
			.addContainerGap(134, Short.MAX_VALUE)
			.add(messageLabel)
			.add(125, 125, 125))
		);
		// The label is fixed at 14 px high, followed by a gap of 17 px or more, then the bar at
		// its preferred height.
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(org.jdesktop.layout.GroupLayout.TRAILING, contentPanelLayout.createSequentialGroup()
			.addContainerGap()
			.add(messageLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 17, Short.MAX_VALUE)
			.add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
		);

		org.jdesktop.layout.GroupLayout mainPanelLayout = new org.jdesktop.layout.GroupLayout(mainPanel);
		mainPanel.setLayout(mainPanelLayout);
		// The content panel sits 10 px in from each side, and below the icon with a 14 px gap in
		// the vertical group.
		mainPanelLayout.setHorizontalGroup(
			mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(iconLabel)
			.add(mainPanelLayout.createSequentialGroup()
			.add(10, 10, 10)
			.add(contentPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.add(10, 10, 10))
		);
		mainPanelLayout.setVerticalGroup(
			mainPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(mainPanelLayout.createSequentialGroup()
			.add(iconLabel)
			.add(14, 14, 14)
			.add(contentPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
			.addContainerGap())
		);

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(mainPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(mainPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
		);

		// pack sizes the dialog to the preferred sizes above, and since resizing is off this stays
		// its size.
		pack();
	}

	/**
	 * @param args the command line arguments
	 */
    public static void main( final String args[] ) throws InvocationTargetException, InterruptedException {
        // Runs the demo on the event dispatch thread and blocks until it returns, so it must not
        // be called from that thread.
        java.awt.EventQueue.invokeAndWait(new ProgressDialogDemo());
    }

    public void dismiss() {
        // With a nonzero mask, only the closing event is sent, while DO_NOTHING_ON_CLOSE is still
        // in force.
        if (CertificateSelectionDialog.getMask() == 0) {
            if (this.isVisible()) {
                this.setVisible(false);
            }
            this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        }
        // The closing event runs the normal close handling, so listeners are told, and under
        // DISPOSE_ON_CLOSE the window is disposed.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

}
