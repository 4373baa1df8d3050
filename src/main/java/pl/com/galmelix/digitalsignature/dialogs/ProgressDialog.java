/*
 * Shows a non-resizable progress box: an icon on top, then a titled-border panel holding a message
 * label above an indeterminate progress bar. Both constructors run initComponents, which builds
 * the components, lays them out with GroupLayout, places the window at the screen centre and
 * packs. The dialog constructor then re-centres over a non-null parent, while the frame
 * constructor keeps the screen position. The window ignores the close button until close switches
 * it to dispose-on-close and sends itself a closing event. The static block fills the strings
 * table that initComponents reads for the icon resource, font name and initial text.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

/**
 *
 * Dialog showing a message above an indeterminate progress bar.
 */
public class ProgressDialog extends BaseDialog {
    private static final long serialVersionUID = 4347133963615482168L;
    private JLabel messageLabel;
    private JLabel iconLabel;
    private JPanel contentPanel;
    private JPanel borderPanel;
    private JProgressBar progressBar;

    /**
     * Components must exist before centerOver reads the packed size and before messageLabel is
     * set. Unlike setMessage, this sets the text even when message is null, which leaves the label
     * empty.
     */
    public ProgressDialog(
            JDialog parent, boolean modal, String title, String message) {
        super(parent, modal, title);
        this.initComponents();
        // Without a parent, the screen-centred location from initComponents stays.
        if (parent != null)
            this.centerOver(parent);
        this.messageLabel.setText(message);
    }

    /**
     * Goes through setMessage, so a null message keeps the initial label text.
     */
    public ProgressDialog(java.awt.Frame parent, boolean modal, String message) {
        super(parent, modal);
        initComponents();
        setMessage(message);
    }

    /**
     * A null message is ignored, leaving the current text in place.
     */
    public void setMessage(String message) {
        if (message != null)
            messageLabel.setText(message);
    }

    private void initComponents() {
        contentPanel = new JPanel();
        iconLabel = new JLabel();
        borderPanel = new JPanel();
        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        // The user can't close the box while work runs; close() later switches this to disposal.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // getResource resolves the path relative to this class's package unless it starts with a
        // slash.
        iconLabel.setIcon(new ImageIcon(getClass().getResource(strings[2])));

        // An empty titled border frames the message and bar without a caption.
        borderPanel.setBorder(BorderFactory.createTitledBorder(""));

        progressBar.setIndeterminate(true);

        // Plain style at 12 points for the message.
        messageLabel.setFont(new Font(strings[1], Font.PLAIN, 12));
        messageLabel.setText(strings[0]);

        GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
        borderPanel.setLayout(borderPanelLayout);
        // Horizontally the bar spans the panel, preferring 414 pixels and free to grow; the
        // message is right-aligned after a gap preferring 134 pixels that can grow, with a fixed
        // 125-pixel gap after it.
        borderPanelLayout.setHorizontalGroup(borderPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(progressBar, GroupLayout.DEFAULT_SIZE,
                414, Short.MAX_VALUE).add(GroupLayout.TRAILING,
                borderPanelLayout.createSequentialGroup().addContainerGap(134,
                        Short.MAX_VALUE).add(messageLabel).add(125, 125, 125)));

        // Vertically: container gap, the message fixed at 14 pixels high, a related gap preferring
        // 17 pixels that can grow, the bar at its preferred height, then a container gap.
        borderPanelLayout.setVerticalGroup(borderPanelLayout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, borderPanelLayout
                                .createSequentialGroup()
                                .addContainerGap()
                                .add(messageLabel, GroupLayout.PREFERRED_SIZE,
                                        14, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(
                                        org.jdesktop.layout.LayoutStyle.RELATED,
                                        17, Short.MAX_VALUE)
                                .add(progressBar, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));

        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        // The icon spans the full width; the bordered panel is inset 10 pixels on each side and
        // stretches between.
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(iconLabel).add(
                contentPanelLayout.createSequentialGroup().add(10, 10, 10).add(
                        borderPanel, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(10, 10,
                                10)));

        // Vertically the icon comes first, then a fixed 14-pixel gap, then the bordered panel at
        // its preferred height and a closing container gap.
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(
                GroupLayout.LEADING).add(
                contentPanelLayout.createSequentialGroup().add(iconLabel).add(14, 14,
                        14).add(borderPanel, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content panel fills the window's width and keeps its preferred height.
        layout.setHorizontalGroup(layout.createParallelGroup(
                GroupLayout.LEADING).add(contentPanel, GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(contentPanel, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        // Centring uses the preferred size, since the window has no real size before pack; e.g. a
        // 1920x1080 screen and a 440x150 preferred size give the location (740, 465).
        Dimension size = this.getPreferredSize();
        this.setLocation((int) ((this.getToolkit().getScreenSize().getWidth())
                / 2 - (size.getSize().getWidth()) / 2), (int) (this.getToolkit()
                .getScreenSize().getHeight() / 2 - size.getSize().getHeight()
                / 2));
        // pack sets the window to its preferred size without moving it.
        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) throws InvocationTargetException, InterruptedException {
        // Runs ProgressDialogRunnable on the event thread and waits until it returns.
        java.awt.EventQueue.invokeAndWait(new ProgressDialogRunnable());
    }

    /**
     * Hide first, then switch to dispose-on-close and send a WINDOW_CLOSING event so the normal
     * close handling disposes the window and window listeners see the close; with
     * DO_NOTHING_ON_CLOSE still set, the event would leave the window alive.
     */
    public void close() {
        if (isVisible())
            setVisible(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    /**
     * Filled once by the static block; indexes 0, 1 and 2 feed the initial message text, the font
     * name and the icon resource path.
     */
    private static final String[] strings;

    // Decodes the packed string constants chunk by chunk
    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 29;
        int offset = -1;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                first = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (107 ^ mask));
                index++;
            }

            decoded[count++] = new String(chars).intern();
            // After a chunk the offset points at the character holding the next chunk's length;
            // once it reaches the end of the packed text the loop stops.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
