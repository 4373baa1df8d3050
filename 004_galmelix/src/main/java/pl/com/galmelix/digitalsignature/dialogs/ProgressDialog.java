package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 *
 * Dialog showing a message above an indeterminate progress bar.
 */
public class ProgressDialog extends BaseDialog {
    private static final long serialVersionUID = 4347133963615482168L;
    private JProgressBar progressBar;
    private JLabel messageLabel;

    public ProgressDialog(
            JDialog parent, boolean modal, String title, String message) {
        super(parent, modal, title);
        this.initComponents();
        this.centerOver(parent);
        this.messageLabel.setText(message);
    }

    private void initComponents() {
        this.progressBar = new JProgressBar();
        this.messageLabel = new JLabel();
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        this.progressBar.setIndeterminate(true);
        this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.messageLabel.setText(defaultLabelText);
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(
                this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                org.jdesktop.layout.GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(
                layout.createParallelGroup(
                org.jdesktop.layout.GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING, this.messageLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                380, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING,
                this.progressBar,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                380, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(
                org.jdesktop.layout.GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING,
                layout.createSequentialGroup().addContainerGap().add(
                this.messageLabel,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                104, Short.MAX_VALUE).addPreferredGap(
                org.jdesktop.layout.LayoutStyle.RELATED).add(
                this.progressBar,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE,
                org.jdesktop.layout.GroupLayout.DEFAULT_SIZE,
                org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()));
        Dimension size = this.getPreferredSize();
        this.setLocation((int) ((this.getToolkit().getScreenSize().getWidth())
                / 2 - (size.getSize().getWidth()) / 2), (int) (this.getToolkit()
                .getScreenSize().getHeight() / 2 - size.getSize().getHeight()
                / 2));
        this.pack();
    }
    private static final String defaultLabelText;

    /* Decodes the initial label text. */
    static {
        char[] val = "".toCharArray();
        int j = 0;
        if (val.length > 0) do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 81;
                    break;
            }
            val[j] = (char) (val[j] ^ (11 ^ mask));
            j++;
        } while (j < val.length);
        defaultLabelText = new String(val).intern();
    }
}
