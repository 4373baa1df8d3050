/*
 * Builds a small window with the org.jdesktop GroupLayout. A header panel and a detail panel each
 * hold two labels on one baseline, and both sit stacked in a top panel. Below that is an empty
 * panel with a titled border. The label texts, the border title and its font name all come from
 * TEXTS, which the static block fills through decode when the class is first used. The constructor
 * builds every component in initComponents and packs the frame, while main only queues a
 * FrameLauncher on the event dispatch thread.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;

/**
 * Okno pokazujące dodatkowe informacje
 */
public class InfoFrame extends JFrame {

    private static final long serialVersionUID = -7237970627969755705L;

    private JPanel detailPanel;
    private JLabel titleLabel;
    private JLabel nameLabel;
    private JLabel valueLabel;
    private JLabel statusLabel;
    private JPanel topPanel;
    private JPanel headerPanel;
    private JPanel borderedPanel;
    
    public InfoFrame() {
    	initComponents();
    }
    
    private void initComponents() {

        topPanel = new JPanel();
        headerPanel = new JPanel();
        titleLabel = new JLabel();
        valueLabel = new JLabel();
        detailPanel = new JPanel();
        statusLabel = new JLabel();
        nameLabel = new JLabel();
        borderedPanel = new JPanel();

        // Closing this window ends the whole application, not only this frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // initComponents reads TEXTS entries 0 to 5, so the static block must fill all six slots.
        titleLabel.setText(TEXTS[4]);

        valueLabel.setText(TEXTS[5]);
        GroupLayout headerPanelLayout = new GroupLayout(headerPanel);
        headerPanel.setLayout(headerPanelLayout);
        // The title label stretches from 174 pixels up to any width. The value label keeps a fixed
        // width of 27 and sits against the trailing edge.
        headerPanelLayout.setHorizontalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, headerPanelLayout.createSequentialGroup()
                  .add(titleLabel, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(valueLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        // Both header labels share a baseline and may grow vertically from 22 pixels.
        headerPanelLayout.setVerticalGroup(
            headerPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                  .add(valueLabel, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                  .add(titleLabel, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
        );

        statusLabel.setText(TEXTS[3]);

        nameLabel.setText(TEXTS[0]);
        GroupLayout detailPanelLayout = new GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        // The name label has a fixed width of 164. The gap after it starts at 16 and can grow
        // without limit, which pushes the 27-pixel status label to the trailing edge.
        detailPanelLayout.setHorizontalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, detailPanelLayout.createSequentialGroup()
                  .add(nameLabel, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                  .add(statusLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        // Unlike the header, both detail labels are fixed at 22 pixels high.
        detailPanelLayout.setVerticalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(detailPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                  .add(statusLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                  .add(nameLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
        );
        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(headerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(detailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The trailing container gap of at least 172 leaves empty space below the two label rows.
        topPanelLayout.setVerticalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topPanelLayout.createSequentialGroup()
                  .add(headerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(detailPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(172, Short.MAX_VALUE)
            )
        );
        // Only the border title is passed through MessageManager.getMessage; the labels show their
        // TEXTS entries directly. TEXTS[2] names the plain 11-point font, and the title is drawn
        // in black.
        borderedPanel.setBorder(BorderFactory.createTitledBorder(null, MessageManager.getMessage(TEXTS[1]), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(TEXTS[2], Font.PLAIN, 11), new Color(0, 0, 0)));
        GroupLayout borderedPanelLayout = new GroupLayout(borderedPanel);
        borderedPanel.setLayout(borderedPanelLayout);
        // borderedPanel has no children, so these two groups alone give it a preferred size of 191
        // by 158 and a minimum of zero.
        borderedPanelLayout.setHorizontalGroup(
            borderedPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 191, Short.MAX_VALUE)
        );
        borderedPanelLayout.setVerticalGroup(
            borderedPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 158, Short.MAX_VALUE)
        );
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The parallel group created with false is not resizable. It keeps topPanel and
        // borderedPanel at one shared width, with a gap of at least 178 to their right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                  .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, borderedPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                  .addContainerGap(178, Short.MAX_VALUE)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                  .add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.RELATED)
                  .add(borderedPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                  .addContainerGap(91, Short.MAX_VALUE)
            )
        );

        // pack sizes the frame to the preferred sizes given by these layouts.
        pack();
    }
    
    /**
     * Obiekt opakowujący listę ciągów znaków
     */
    private static final String[] TEXTS;
    
    static {
        // The first decode call fills slots from 0 and returns the next free slot, so the second
        // call continues from there. Together they must produce exactly six entries, since a
        // seventh would overflow the array.
        String[] strings = new String[6];
        int count = decode("", 5, 5, strings, 0);
        decode("", 5, 113, strings, count);
        TEXTS = strings;
    }

    /**
     * Odszyfrowuje ciągi zapisane jako fragmenty rozdzielone znakami długości
     */
    private static int decode(String data, int length, int key, String[] target, int count) {
        // Each piece of data is preceded by its length, and only the first length is passed in as
        // an argument. For example, take length 5 and data made of 5 characters, then a character
        // of value 3, then 3 characters. The first piece covers positions 0 to 4 and position 5
        // gives the length 3. The second piece covers 6 to 8, and position 9 equals the data
        // length, so two strings are stored.
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The index j restarts at 0 for every piece, so each piece is keyed from the start
                // of the mask cycle.
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[count++] = new String(chars).intern();
            position += length;
            // The loop ends only when a piece reaches the end of data; otherwise the next
            // character is read as a length.
            if (position >= data.length()) {
                return count;
            }
            // A length is a single char, so one piece can be at most 65535 characters long.
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * Returns one of seven fixed values, chosen by index modulo 7.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 22;
            case 1:
                return 93;
            case 2:
                return 90;
            case 3:
                return 62;
            case 4:
                return 28;
            case 5:
                return 56;
            default:
                return 72;
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // main builds no frame itself; FrameLauncher.run executes later on the event dispatch
        // thread.
        EventQueue.invokeLater(new FrameLauncher());
    }
}
