/*
 * Shows one signature and the signed content in three tabs: the signature chain as a tree with an
 * HTML detail box under it, a raw text viewer, and a content view that opens selected.
 * showSignature builds, expands and selects the tree. updateDetails turns the selected node's
 * SignatureWrapper into HTML sized to the info panel, and a panel resize redoes it at the new
 * width. showText fills the text tab, while showContent and showContentText move the StatusPanel
 * from setContentView into the third tab. Fonts, titles and the root label come from a table
 * filled at class load, and several branches depend on PanelFlags.
 */
package pl.com.galmelix.digitalsignature.panel;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.BaseSignDialog;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.digitalsignature.dialogs.BaseDialog;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.digitalsignature.util.DocumentTreeCellRenderer;
import pl.com.galmelix.digitalsignature.util.FileLocation;
import pl.com.galmelix.digitalsignature.util.viewer.DataViewer;
import pl.com.galmelix.digitalsignature.util.viewer.StatusPanel;
import pl.com.galmelix.transport.TransportDocument;

public class SignaturePanel extends JPanel {
    private static final long serialVersionUID = -2100109365322731968L;
    
    /**
     * Must be set through setContentView before showContent or showContentText, which use it
     * without a null check. The same component is moved into detailPanel on every call.
     */
    StatusPanel contentView = null;
    public void setContentView(StatusPanel contentView) {
		this.contentView = contentView;
	}

	private JPanel detailPanel;
    private JLabel infoLabel;
    private JPanel infoPanel;
    private JScrollPane infoScroll;
    private JTabbedPane tabs;
    private JPanel textPanel;
    private JPanel treeTab;
    private JScrollPane treeScroll;
    private JTree signatureTree;
    
    /**
     * Slot 0 is the tree and info font name and 2 is the tab font name. Slots 1, 5 and 3 are
     * MessageManager keys for the info border and the first and third tab titles. Slot 4 is the
     * second tab's title, used as is, and slot 6 is the root label when no file is known.
     */
    private static final String[] strings;

    // The string table is stored XOR-encoded and decoded once at class load.
    static {
        String[] decoded = new String[7];
        java.util.Arrays.fill(decoded, "");
        int count = decodeInto(decoded, 0, "", 5, 56);
        decodeInto(decoded, count, "", 9, 2);
        strings = decoded;
    }

	/**
     * Creates new form SignaturePanel
     */
    public SignaturePanel(BaseSignDialog dialog) {
        
    	// initComponents must run first. The GridLayout(1, 1) set afterwards on textPanel and
    	// detailPanel replaces their GroupLayouts, so the single child added later by showText or
    	// showContent fills the whole tab.
    	initComponents();

        textPanel.setLayout(new GridLayout(1, 1));
        detailPanel.setLayout(new GridLayout(1, 1));

        DefaultTreeSelectionModel sm = new DefaultTreeSelectionModel();
        sm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        signatureTree.setSelectionModel(sm);
        // The tree starts with no model and stays empty until showSignature installs one.
        signatureTree.setModel(null);
        int[] flags = PanelFlags.getFlags();
        
        signatureTree.setCellRenderer(new DocumentTreeCellRenderer());
        // Index 2 is the third tab added in initComponents, detailPanel, so the content view is
        // what the user sees first.
        tabs.setSelectedIndex(2);
        
        if (BaseDialog.getInstances() == null) {
            PanelFlags.setFlags(new int[5]);
        }
    }
    

    private void initComponents() {
        tabs = new JTabbedPane();
        treeTab = new JPanel();
        treeScroll = new JScrollPane();
        signatureTree = new JTree();
        infoPanel = new JPanel();
        infoScroll = new JScrollPane();
        infoLabel = new JLabel();
        textPanel = new JPanel();
        detailPanel = new JPanel();

        tabs.setFont(new Font(strings[2], Font.PLAIN, 11)); 

        // Two equal rows, filled in the order added: the tree scroll pane on top and infoPanel
        // below.
        treeTab.setLayout(new GridLayout(2, 1));

        signatureTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        signatureTree.setFont(new Font(strings[0], Font.PLAIN, 11));
        signatureTree.addTreeSelectionListener(new SignatureTreeListener(this));
        treeScroll.setViewportView(signatureTree);

        treeTab.add(treeScroll);

        infoPanel.setBorder(BorderFactory.createTitledBorder(
        		null, 
        		MessageManager.getMessage(strings[1]), 
        		TitledBorder.DEFAULT_JUSTIFICATION, 
        		TitledBorder.DEFAULT_POSITION, 
        		new Font(strings[0], Font.PLAIN, 11))
        	);
        infoPanel.addComponentListener(new InfoPanelResizeListener(this));

        infoScroll.setBorder(null);

        infoLabel.setFont(new Font(strings[0], Font.PLAIN, 11)); 
        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        infoLabel.setVerticalAlignment(SwingConstants.TOP);
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
        infoScroll.setViewportView(infoLabel);

        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        infoPanelLayout.setHorizontalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(infoScroll, GroupLayout.DEFAULT_SIZE, 401, Short.MAX_VALUE)
        );
        infoPanelLayout.setVerticalGroup(
            infoPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, infoScroll, GroupLayout.DEFAULT_SIZE, 59, Short.MAX_VALUE)
        );

        treeTab.add(infoPanel);

        tabs.addTab(MessageManager.getMessage(strings[5]), treeTab);

        GroupLayout textPanelLayout = new GroupLayout(textPanel);
        textPanel.setLayout(textPanelLayout);
        textPanelLayout.setHorizontalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 417, Short.MAX_VALUE)
        );
        textPanelLayout.setVerticalGroup(
            textPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 179, Short.MAX_VALUE)
        );

        // Unlike the other two tab titles, this one is not looked up through MessageManager.
        tabs.addTab(strings[4], textPanel);

        GroupLayout detailPanelLayout = new GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        detailPanelLayout.setHorizontalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 417, Short.MAX_VALUE)
        );
        detailPanelLayout.setVerticalGroup(
            detailPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 179, Short.MAX_VALUE)
        );

        tabs.addTab(MessageManager.getMessage(strings[3]), detailPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(tabs, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(tabs, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void onPanelResized(ComponentEvent evt) {
        // The current selection is shown again at the panel's new width. updateDetails never reads
        // its event argument, so null is passed.
        updateDetails(null);
    }

    private void updateDetails(TreeSelectionEvent event) {
        // When PanelFlags holds an array, the label is cleared in two cases: nothing is selected,
        // or the node's user object is not a SignatureWrapper, as with the root's File or label.
        // Otherwise the wrapper's HTML is shown and the method returns.
        int[] flags = PanelFlags.getFlags();
        TreePath selectionPath = signatureTree.getSelectionPath();
    	Object o = selectionPath;
        
        if (flags != null) {
            if (o == null) {
                infoLabel.setText(null);
                return;
            }
            o = selectionPath.getLastPathComponent();
        }
       
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
        o = node.getUserObject();
        
        if (flags != null) {
            if (!(o instanceof SignatureWrapper)) {
                infoLabel.setText(null);
                return;
            }
            o = node.getUserObject();
        }
        
        SignatureWrapper sw = (SignatureWrapper) o;
        // The table width is the info panel width minus 44, so a panel 445 pixels wide asks for a
        // table 401 pixels wide. Because the current width is read each time, running again after
        // a resize keeps the table fitting.
        String signHTML = CertificateDisplay.getSignatureTable(sw, infoPanel.getWidth() - 44);
        infoLabel.setText(signHTML);
        
        if (flags == null) {
            infoLabel.setText(null);
        }
        if (flags != null) {
            return;
        }
        infoLabel.setText(null);
    }

    public void showText(String text) {
        // Replaces the text tab's content with a new DataViewer holding the text's bytes in the
        // platform default charset. Any exception, including a NullPointerException for null text,
        // is printed and swallowed. If it is thrown before removeAll, the previous viewer stays.
        try {
            DataViewer viewer = new DataViewer(true);
            viewer.setData(text.getBytes());
            
            textPanel.removeAll();
            textPanel.add(viewer);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showSignature(SignatureWrapper sw) {
        // With PanelFlags set, the root holds the File for the signature's URI, or the strings[6]
        // label when the wrapper has no file. With flags null, the label is used in both cases.
        int[] flags = PanelFlags.getFlags();
    	URI name = sw.getSignatureFile();
        
    	DefaultMutableTreeNode root;
        if (flags == null || name != null) {
            if (flags != null) {
                name = sw.getSignatureFile();
            }
            FileLocation fl = FileLocation.fromUri(name);
            root = new DefaultMutableTreeNode(fl.toFile());
            if (flags == null) {
                root = new DefaultMutableTreeNode(strings[6]);
            }
        } else {
            root = new DefaultMutableTreeNode(strings[6]);
        }
        
        // Below the root, the tree holds only the given signature and, for a counter-signature,
        // the chain of signatures it counters.
        addSignatureNode(root, sw);
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        
        signatureTree.setModel(treeModel);
        
        // getRowCount is read again on each pass, so rows revealed by expanding earlier ones are
        // expanded too. With flags null, only row 0 is expanded and nothing is selected.
        for (int i = 0; i < signatureTree.getRowCount(); i++) {
            signatureTree.expandRow(i);
            
            if (flags == null) {
                return;
            }
        }
        
        // The chain is a single path, so the last row is the signature passed in. For example, C
        // countering B countering A gives rows root, A, B, C as 0 to 3, and row 3 is selected.
        signatureTree.setSelectionRow(signatureTree.getRowCount() - 1);
    }

    public void showContent(TransportDocument document, int viewState, BaseSignDialog dialog) {
        // The content view loads the document before being moved here. A Swing component has one
        // parent, so adding it also removes it from any earlier container.
        contentView.showContent(document, viewState);
        
        detailPanel.removeAll();
        detailPanel.add(contentView);
    }

    public void showContentText(String data, BaseSignDialog dialog) {
        // Works like showContent but loads plain text into the shared content view.
        contentView.showText(data);
        
        detailPanel.removeAll();
        detailPanel.add(contentView);
    }

    private DefaultMutableTreeNode addSignatureNode(DefaultMutableTreeNode root, final SignatureWrapper sw) {
        // Recurses up the parent chain first, so the outermost signature hangs directly under
        // root. Each counter-signature then becomes a child of the node it counters, and the
        // returned node is where the next level down attaches.
        if (sw.isCounterSignature()) {
            root = addSignatureNode(root, sw.getParent());
        }
        
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(sw);
		root.add(node);
		return node;
    }

    /**
     * Static entry points that run the private handlers for code that holds only a panel
     * reference.
     */
    static void updateDetails(SignaturePanel panel, TreeSelectionEvent event) {
        panel.updateDetails(event);
    }

    static void onPanelResized(SignaturePanel panel, ComponentEvent evt) {
        panel.onPanelResized(evt);
    }

    // Each chunk is preceded by a char holding its length, except the first one.
    private static int decodeInto(String[] target, int count, String data, int chunkLength, int base) {
        // Same chunk walk as in InfoDialog: entries go in from slot count onward, each later
        // chunk's length is the numeric value of the char before it, and the next free slot is
        // returned. Empty data changes nothing.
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
        // The chunk must be non-empty, or the do-while's first write to chars[0] throws
        // ArrayIndexOutOfBoundsException.
        do {
            chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        // Values repeat every seven positions, so index 8 uses the same value as index 1.
        switch (index % 7) {
        case 0:
            return 33;
        case 1:
            return 49;
        case 2:
            return 45;
        case 3:
            return 22;
        case 4:
            return 126;
        case 5:
            return 97;
        default:
            return 16;
        }
    }
}
