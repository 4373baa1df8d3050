/*
 * Shows a fixed-size message dialog with an icon on the left, the caller's message beside it and
 * one button below that disposes the window. Both constructors build the widgets through
 * initComponents, place the packed window over the parent, then set the title and replace the
 * placeholder label text. Label texts, font name and icon path come from a static table filled
 * once at class load through decodeInto and decode. Every instance shares the static flags array.
 */
package pl.com.galmelix.digitalsignature.dialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.dialogs.BaseDialog;

public class InfoDialog extends BaseDialog {
	private static final long serialVersionUID = 3036101121016946736L;
	
	/**
	 * initComponents reads four slots: 0 is the button's message key, 1 the label font name, 2 the
	 * placeholder label text and 3 the icon resource path.
	 */
	private static final String[] strings2;

	// The string table is stored XOR-encoded and decoded once at class load.
	static {
		// This runs before the flags field's declaration is reached in the source, but that field
		// has no initializer, so the array stored here is kept.
		setFlags(new int[3]);
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = decodeInto(decoded, 0, "", 2, 37);
		decodeInto(decoded, count, "", 7, 44);
		strings2 = decoded;
	}
	    
    private JButton okButton;
    private JPanel buttonPanel;
    private JLabel iconLabel;
    private JLabel messageLabel;

    /**
     * initComponents runs first because it packs the window, so the size is known when centerOver
     * places it. The caller's message is set after the placeholder, so it replaces it. With no
     * BaseDialog instances registered, the shared flags array is replaced.
     */
    InfoDialog(JDialog parent, boolean modal, String title, String message) {
        super(parent, modal);
        initComponents();
        centerOver(parent);
        setTitle(title);
        this.messageLabel.setText(message);
        if (BaseDialog.getInstances() == null) {
            setFlags(new int[5]);
        }
    }

    InfoDialog(JFrame parent, boolean modal, String title, String message) {
        super(parent, modal);
        initComponents();
        // flags is read before anything changes it. Only when it is null does this constructor
        // register an empty four-slot BaseDialog array.
        int[] flags = getFlags();
        centerOver(parent);
        setTitle(title);
        this.messageLabel.setText(message);
        if (flags == null) {
            BaseDialog.setInstances(new BaseDialog[4]);
        }
    }

    private void initComponents() {
        buttonPanel = new JPanel();
        okButton = new JButton();
        messageLabel = new JLabel();
        iconLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        okButton.setText(MessageManager.getMessage(strings2[0]));
        // Minimum, maximum and preferred sizes are all 85 by 23, so the layout can neither stretch
        // nor shrink the button.
        okButton.setMaximumSize(new Dimension(85, 23));
        okButton.setMinimumSize(new Dimension(85, 23));
        okButton.setPreferredSize(new Dimension(85, 23));
        okButton.addActionListener(new InfoDialogCloseListener(this));
        buttonPanel.add(okButton);
        
        messageLabel.setFont(new Font(strings2[1], Font.PLAIN, 12));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel.setText(strings2[2]);
        messageLabel.setVerticalAlignment(SwingConstants.TOP);

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        iconLabel.setIcon(new ImageIcon(getClass().getResource(strings2[3])));
        iconLabel.setVerticalAlignment(SwingConstants.TOP);

        // The icon column is fixed at 83 pixels and the message takes the rest of the width. Both
        // start 139 pixels tall and take extra height, while the button panel keeps its preferred
        // height beneath them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(iconLabel, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(messageLabel, GroupLayout.DEFAULT_SIZE, 311, Short.MAX_VALUE))
                    .add(buttonPanel, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(messageLabel, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                    .add(iconLabel, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        
        pack();
    }

    private void closeDialog(ActionEvent evt) {
        dispose();
    }

    /**
     * Static entry point for code that holds only a dialog reference. It reaches the private
     * handler, which disposes the window and ignores the event.
     */
    static void closeDialog(InfoDialog dialog, ActionEvent evt) {
        dialog.closeDialog(evt);
    }

    private static int[] flags;
	public static void setFlags(int[] flags) {
		InfoDialog.flags = flags;
	}
	public static int[] getFlags() {
		return flags;
	}

	// Each chunk is preceded by a char holding its length, except the first one.
	private static int decodeInto(String[] target, int count, String data, int chunkLength, int base) {
		// Writes decoded entries into target from slot count onward and returns the next free
		// slot. For example, with chunkLength 2 the first two chars form one entry, and the char
		// after them gives the next chunk's length by its numeric value. Empty data leaves target
		// untouched and returns count.
		int pos = 0;
		while (data.length() > 0) {
			target[count++] = decode(data.substring(pos, pos + chunkLength), base);
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
		return count;
	}

	private static String decode(String chunk, int base) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// Each char is XORed with base combined with a value chosen by its position. The do-while
		// needs a non-empty chunk, because an empty one makes chars[0] throw
		// ArrayIndexOutOfBoundsException.
		do {
			chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		// The value repeats every seven positions, so index 9 gets the same value as index 2.
		switch (index % 7) {
		case 0:
			return 126;
		case 1:
			return 92;
		case 2:
			return 91;
		case 3:
			return 106;
		case 4:
			return 101;
		case 5:
			return 121;
		default:
			return 24;
		}
	}
    
}
