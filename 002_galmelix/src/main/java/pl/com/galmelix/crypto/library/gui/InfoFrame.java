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

public class InfoFrame extends JFrame {
    
    /** Creates new form InfoFrame */
    public InfoFrame() {
        initComponents();
    }
    
    private void initComponents() {
        mainPanel = new JPanel();
        topPanel = new JPanel();
        topLabel = new JLabel();
        topValueLabel = new JLabel();
        bottomPanel = new JPanel();
        bottomValueLabel = new JLabel();
        bottomLabel = new JLabel();
        borderPanel = new JPanel();
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        topLabel.setText(labelKeys[4]);
        topValueLabel.setText(labelKeys[5]);

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, topPanelLayout.createSequentialGroup()
                .add(topLabel, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(topValueLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        topPanelLayout.setVerticalGroup(
            topPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(topValueLabel, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                .add(topLabel, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
        );
        bottomValueLabel.setText(labelKeys[1]);
        bottomLabel.setText(labelKeys[2]);

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup()
                .add(bottomLabel, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(bottomValueLabel, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(bottomValueLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .add(bottomLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
        );

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainPanelLayout.createSequentialGroup()
                .add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(172, Short.MAX_VALUE))
        );
        borderPanel.setBorder(BorderFactory.createTitledBorder(null, MessageManager.getMessage(labelKeys[0]), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font(labelKeys[3], Font.PLAIN, 11), new Color(0, 0, 0)));

        GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
        borderPanel.setLayout(borderPanelLayout);
        borderPanelLayout.setHorizontalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 191, Short.MAX_VALUE)
        );
        borderPanelLayout.setVerticalGroup(
            borderPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 158, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, borderPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(178, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(borderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(91, Short.MAX_VALUE))
        );
        pack();
    }
    
    public static void main(String args[]) {
        EventQueue.invokeLater(new AppStarter());
    }
    
    private static final long serialVersionUID = -7237970627969755705L;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JLabel topLabel;
    private javax.swing.JLabel bottomLabel;
    private javax.swing.JLabel topValueLabel;
    private javax.swing.JLabel bottomValueLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel borderPanel;

    private static final String[] labelKeys;
    static {
        // Unpacks two length-prefixed blocks of masked strings
        String[] keys = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\f';
        int position = -1;
        int seed = 25;
        boolean lastBlock = false;
        while (true) {
            position++;
            keys[count++] = decode(data.substring(position, position + partLength), seed);
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                partLength = '\u0005';
                position = -1;
                seed = 31;
                lastBlock = true;
            } else {
                break;
            }
        }
        labelKeys = keys;
    }

    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
