/*
 * Shows a certificate's details in a tabbed dialog. The generalPanel tab has an icon, a title, a
 * separator and a text label; the detailsPanel tab pairs a field table with a read-only value
 * area. The constructor checks its CertificateData, builds the components, then fills the label,
 * icon and table from CertificateDisplay and CertificateField. It keeps the field array so a
 * clicked row can be looked up by index, and it removes the third tab once it has been built.
 * Clicks and the close button reach private handlers through static package-level forwarders, and
 * texts and font names come from the STRINGS table filled at class load.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.common.utils.CertificateField;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.util.CertificateData;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;
import pl.com.galmelix.util.ParameterValidator;

/**
 * Dialog with certificate details.
 */
public class CertificateDialog extends BaseDialog
{
    // -----------------------------------------------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Fields of the certificate.
     */
    private CertificateField[] fields = null;

    /**
     * Model for certificate table.
     */
    private DefaultTableModel tableModel = null;

    /**
     * Components created and laid out by initComponents. The constructor reads several of them
     * right afterwards, so initComponents must run first.
     */
    private JButton closeButton;
    private JPanel buttonPanel;
    private JLabel iconLabel;
    private JButton exportButton;
    private JLabel titleLabel;
    private JPanel generalPanel;
    private JPanel detailsPanel;
    private JPanel emptyPanel;
    private JScrollPane tableScrollPane;
    private JScrollPane valueScrollPane;
    private JSeparator separator;
    private JTabbedPane tabbedPane;
    private JTable table;
    private JLabel infoLabel;
    private JTextArea valueArea;

    // -----------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Constructor.
     * 
     * @param parent
     *            parent dialog
     * @param modal
     *            is dialog modal?
     * @param certInfo
     *            certificate to show details, cannot be <code>null</code>
     */
    public CertificateDialog(final JDialog parent, final boolean modal, final CertificateData certInfo)
    {
        // This super call passes no title; initComponents sets one from STRINGS[0].
        super(parent, modal);
        // certInfo is checked before any of its getters are called below.
        ParameterValidator.assertNotNull(STRINGS[2], certInfo);
        initComponents();
        bindEscapeKey();
        // initComponents has already packed the dialog, so its size is known when centerOver runs.
        centerOver(parent);
        getRootPane().setDefaultButton(this.closeButton);
        // Overwrites the initial text that initComponents put into infoLabel with the
        // certificate's details.
        this.infoLabel.setText(CertificateDisplay.getCertificateDetails(certInfo));
        // The icon and its tooltip are both chosen from the same certificate type, so they
        // describe the same type.
        this.iconLabel.setIcon(CertificateDisplay.getCertificateIcon(certInfo.getCertificateType()));
        this.iconLabel.setToolTipText(CertificateDisplay.getCertificateTypeName(certInfo.getCertificateType()));

        // Init table content
        this.tableModel = new DefaultTableModel(new String[]{ MessageManager.getMessage(STRINGS[8]),
                MessageManager.getMessage(STRINGS[5]) }, 0);

        // Fields are listed from the certificate and kept in the instance field, because
        // showSelectedField later looks them up by table row index.
        this.fields = CertificateField.listFields(certInfo.getCertificate());
        // One row per field, in array order, so row i holds fields[i]. An empty array leaves the
        // table with only its headers.
        for (int i = 0; i < this.fields.length; i++)
        {
            final CertificateField field = this.fields[i];
            // The table shows getValue() while the value area later shows getExtraValue() of the
            // same field.
            final String[] row = { field.getName(), field.getValue() };
            this.tableModel.addRow(row);
        }

        // Replaces the four-row CertificateTableModel set in initComponents, so those empty rows
        // are gone after construction.
        this.table.setModel(this.tableModel);

        // Overrides the size-10 font set in initComponents; this size-12 setting is the one that
        // remains. The tab removed next is emptyPanel, which initComponents added third, at index
        // 2.
        this.valueArea.setFont(new Font(STRINGS[10], Font.PLAIN, 12));

        // Remove the third tab
        this.tabbedPane.removeTabAt(2);
    }

    // -----------------------------------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------------------------------

    private void initComponents()
    {
        // Every component is created before any layout below refers to it.
        this.tabbedPane = new JTabbedPane();
        this.generalPanel = new JPanel();
        this.infoLabel = new JLabel();
        this.iconLabel = new JLabel();
        this.separator = new JSeparator();
        this.titleLabel = new JLabel();
        this.detailsPanel = new JPanel();
        this.tableScrollPane = new JScrollPane();
        this.table = new JTable();
        this.valueScrollPane = new JScrollPane();
        this.valueArea = new JTextArea();
        this.exportButton = new JButton();
        this.emptyPanel = new JPanel();
        this.buttonPanel = new JPanel();
        this.closeButton = new JButton();

        // Closing from the window frame disposes the dialog, the same end the close button
        // reaches.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The title is set here because the superclass constructor call received none.
        setTitle(MessageManager.getMessage(STRINGS[0]));

        // Initial text, which the constructor overwrites with the certificate details.
        this.infoLabel.setText(MessageManager.getMessage(STRINGS[7]));
        // Top alignment keeps the text at the top of the label's fixed 294-pixel height, set in
        // the vertical layout below, instead of centring it.
        this.infoLabel.setVerticalAlignment(SwingConstants.TOP);

        // Icon clicks are passed to onLabelClicked through handleLabelClick.
        this.iconLabel.addMouseListener(new CertificateIconMouseListener(this));

        this.titleLabel.setFont(new Font(STRINGS[12], Font.BOLD, 11));
        this.titleLabel.setText(MessageManager.getMessage(STRINGS[6]));

        final GroupLayout generalPanelLayout = new GroupLayout(this.generalPanel);
        this.generalPanel.setLayout(generalPanelLayout);
        // Horizontally, one trailing-aligned column holds the info label, a row made of the icon
        // and the title, and the separator, each placed at the leading edge and preferring 355
        // wide. In the row, a gap of at least 50 pixels that can grow sits between the icon and
        // the title, which is fixed at 305 wide, so extra width widens the gap and keeps the title
        // at the right.
        generalPanelLayout.setHorizontalGroup(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     generalPanelLayout.createSequentialGroup().addContainerGap().add(
                                                                                      generalPanelLayout
                                                                                              .createParallelGroup(
                                                                                                                   GroupLayout.TRAILING)
                                                                                              .add(
                                                                                                   GroupLayout.LEADING,
                                                                                                   this.infoLabel,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   355,
                                                                                                   Short.MAX_VALUE)
                                                                                              .add(
                                                                                                   GroupLayout.LEADING,
                                                                                                   generalPanelLayout
                                                                                                           .createSequentialGroup()
                                                                                                           .add(
                                                                                                                this.iconLabel)
                                                                                                           .addPreferredGap(LayoutStyle.RELATED,
                                                                                                                            50,
                                                                                                                            Short.MAX_VALUE)
                                                                                                           .add(
                                                                                                                this.titleLabel,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                305,
                                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                                              .add(
                                                                                                   GroupLayout.LEADING,
                                                                                                   this.separator,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   355,
                                                                                                   Short.MAX_VALUE))
                            .addContainerGap()));
        // Vertically: the title (preferring 32, able to grow) shares a top row with the icon. A
        // separator fixed at 10 pixels follows, then the info label fixed at 294, so only the
        // title row can take extra height.
        generalPanelLayout.setVerticalGroup(generalPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     generalPanelLayout.createSequentialGroup().addContainerGap().add(
                                                                                      generalPanelLayout
                                                                                              .createParallelGroup(
                                                                                                                   GroupLayout.LEADING)
                                                                                              .add(
                                                                                                   this.titleLabel,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   32,
                                                                                                   Short.MAX_VALUE)
                                                                                              .add(
                                                                                                   this.iconLabel))
                            .addPreferredGap(LayoutStyle.RELATED).add(this.separator,
                                                                      GroupLayout.PREFERRED_SIZE,
                                                                      10,
                                                                      GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED).add(this.infoLabel,
                                                                      GroupLayout.PREFERRED_SIZE,
                                                                      294,
                                                                      GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));

        // Added first, so this tab sits at index 0.
        this.tabbedPane.addTab(MessageManager.getMessage(STRINGS[11]), this.generalPanel);

        // Initial model with four empty rows and its own headers. The constructor swaps in the
        // filled DefaultTableModel right after initComponents returns.
        this.table.setModel(new CertificateTableModel(this, new Object[][]{ { null, null }, { null, null },
                { null, null }, { null, null } }, new String[]{ MessageManager
                .getMessage(STRINGS[1]), MessageManager.getMessage(STRINGS[14]) }));
        // Row clicks reach showSelectedField through handleRowSelected. That handler reads the
        // table's current selection, not the click point.
        this.table.addMouseListener(new CertificateTableMouseListener(this));

        this.tableScrollPane.setViewportView(this.table);

        // Columns and rows only set a preferred size; the layout decides the real size.
        this.valueArea.setColumns(20);
        this.valueArea.setEditable(false);
        // Starting font only; the constructor replaces it with a size-12 font.
        this.valueArea.setFont(new Font(STRINGS[13], Font.PLAIN, 10));
        // Word wrap is only the starting state. showSelectedField switches it for each value it
        // shows.
        this.valueArea.setLineWrap(true);
        this.valueArea.setRows(5);
        this.valueArea.setWrapStyleWord(true);
        this.valueScrollPane.setViewportView(this.valueArea);

        this.exportButton.setText(MessageManager.getMessage(STRINGS[15]));
        this.exportButton.setEnabled(false);
        // Equal minimum, maximum and preferred sizes fix the button at 120 by 23 pixels. It starts
        // disabled.
        this.exportButton.setMaximumSize(new Dimension(120, 23));
        this.exportButton.setMinimumSize(new Dimension(120, 23));
        this.exportButton.setPreferredSize(new Dimension(120, 23));

        final GroupLayout detailsPanelLayout = new GroupLayout(this.detailsPanel);
        this.detailsPanel.setLayout(detailsPanelLayout);
        // Horizontally, the value pane and the table pane fill the width between container gaps,
        // preferring 355 and able to grow. The export button keeps its preferred size and, with no
        // alignment of its own, takes the group's trailing alignment, so it sits at the right.
        detailsPanelLayout.setHorizontalGroup(detailsPanelLayout.createParallelGroup(
                                                                                     GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     detailsPanelLayout.createSequentialGroup().addContainerGap().add(
                                                                                      detailsPanelLayout
                                                                                              .createParallelGroup(
                                                                                                                   GroupLayout.TRAILING)
                                                                                              .add(
                                                                                                   GroupLayout.LEADING,
                                                                                                   this.valueScrollPane,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   355,
                                                                                                   Short.MAX_VALUE)
                                                                                              .add(
                                                                                                   this.tableScrollPane,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   355,
                                                                                                   Short.MAX_VALUE)
                                                                                              .add(
                                                                                                   this.exportButton,
                                                                                                   GroupLayout.PREFERRED_SIZE,
                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                   GroupLayout.PREFERRED_SIZE))
                            .addContainerGap()));
        // Vertically, the table is fixed at 160 pixels, the value area prefers 153 and takes any
        // extra height, and the export button sits at the bottom at its preferred height.
        detailsPanelLayout.setVerticalGroup(detailsPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     detailsPanelLayout.createSequentialGroup().addContainerGap().add(
                                                                                      this.tableScrollPane,
                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                      160,
                                                                                      GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED).add(this.valueScrollPane,
                                                                      GroupLayout.DEFAULT_SIZE,
                                                                      153,
                                                                      Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.RELATED).add(
                                                                      this.exportButton,
                                                                      GroupLayout.PREFERRED_SIZE,
                                                                      GroupLayout.DEFAULT_SIZE,
                                                                      GroupLayout.PREFERRED_SIZE)
                            .addContainerGap()));

        // Added second, so this tab sits at index 1.
        this.tabbedPane.addTab(MessageManager.getMessage(STRINGS[9]), this.detailsPanel);

        final GroupLayout emptyPanelLayout = new GroupLayout(this.emptyPanel);
        this.emptyPanel.setLayout(emptyPanelLayout);
        // The panel has no children. Its layout only gives it a preferred size of 375 by 370 and
        // lets it shrink to zero or grow without limit.
        emptyPanelLayout.setHorizontalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 375, Short.MAX_VALUE));
        emptyPanelLayout.setVerticalGroup(emptyPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 370, Short.MAX_VALUE));

        // Added third, at index 2. The constructor removes the tab at that index once
        // initComponents returns, so this panel is not among the tabs after construction.
        this.tabbedPane.addTab(MessageManager.getMessage(STRINGS[3]), this.emptyPanel);

        this.closeButton.setText(MessageManager.getMessage(STRINGS[4]));
        // Only the preferred size is set, but the button panel layout adds the button with its
        // preferred size as minimum and maximum, so 75 by 23 is the size it gets.
        this.closeButton.setPreferredSize(new Dimension(75, 23));
        this.closeButton.addActionListener(new CertificateCloseListener(this));

        final GroupLayout buttonPanelLayout = new GroupLayout(this.buttonPanel);
        this.buttonPanel.setLayout(buttonPanelLayout);
        // The growing leading gap, with a minimum of 315, pushes the close button to the right
        // edge.
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     buttonPanelLayout.createSequentialGroup().addContainerGap(315, Short.MAX_VALUE).add(
                                                                                                         this.closeButton,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));
        // Vertically, the growing gap above the button keeps it at the bottom of the panel.
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     buttonPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                                                                                        this.closeButton,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Fixed 10-pixel gaps flank the tabbed pane, which prefers 380 wide and may grow. The
        // button panel spans the full width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(this.buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE)
                .add(
                     layout.createSequentialGroup().add(10, 10, 10).add(this.tabbedPane,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        380, Short.MAX_VALUE)
                            .add(10, 10, 10)));
        // Vertically, the tabbed pane prefers 398 and takes any extra height, with the button
        // panel beneath at its preferred height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                                    layout.createSequentialGroup().addContainerGap().add(
                                                                                                                                         this.tabbedPane,
                                                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                                                         398,
                                                                                                                                         Short.MAX_VALUE)
                                                                                            .addPreferredGap(LayoutStyle.RELATED).add(
                                                                                                                                      this.buttonPanel,
                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                      GroupLayout.PREFERRED_SIZE)));

        // Packing happens here with all three tabs present. The constructor's later tab removal
        // and new label text do not call pack again, so the packed size stays as computed here.
        this.pack();
    }

    // -----------------------------------------------------------------------------------------------------------
    // Private handlers for GUI actions
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Action fired when user clicked certificate icon.
     * 
     * @param evt
     *            mouse event
     */
    private void onLabelClicked(final java.awt.event.MouseEvent evt)
    {
    }

    /**
     * Action fired when user clicked the close button.
     * 
     * @param evt
     *            action event
     */
    private void closeDialog(final ActionEvent evt)
    {
        // For a modal dialog, disposing also returns control to the code that showed it.
        this.dispose();
    }

    /**
     * Shows the selected certificate field value.
     */
    private void showSelectedField(final java.awt.event.MouseEvent evt)
    {

        // Selected row?
        final int rowSelected = this.table.getSelectedRow();
        // getSelectedRow returns -1 when no row is selected, which sends control to the else
        // branch.
        if (rowSelected >= 0)
        {
            // The row index is used directly into fields. This is valid because the constructor
            // added rows in the same order as the array.
            final String text = this.fields[rowSelected].getExtraValue();

            // Does it contain multiple lines?
            if (text.indexOf("\n") < 0)
            {
                // No newline, so wrapping is on: a single value of, say, 200 characters is broken
                // at word boundaries to fit the area's width.
                this.valueArea.setLineWrap(true);
                this.valueArea.setWrapStyleWord(true);
            }
            else
            {
                // A newline is present, as in "a\nb", so wrapping is off. The value's own line
                // breaks define the layout, and long lines scroll horizontally.
                this.valueArea.setLineWrap(false);
                this.valueArea.setWrapStyleWord(false);
            }
            this.valueArea.setText(text);
        }
        else
        {
            // setText(null) empties the area, so a click that leaves no selection shows nothing.
            this.valueArea.setText(null);
        }
    }

    // -----------------------------------------------------------------------------------------------------------
    // Internals
    // -----------------------------------------------------------------------------------------------------------

    static void handleLabelClick(final CertificateDialog dlg, final java.awt.event.MouseEvent evt)
    {
        // Static package-level forwarder: it lets a listener class in this package reach the
        // private onLabelClicked of the given dialog.
        dlg.onLabelClicked(evt);
    }

    static void handleRowSelected(final CertificateDialog dlg, final java.awt.event.MouseEvent evt)
    {
        // Forwards a table click to the private showSelectedField of the given dialog.
        dlg.showSelectedField(evt);
    }

    static void handleClose(final CertificateDialog dlg, final ActionEvent evt)
    {
        // Forwards the close action to the private closeDialog of the given dialog.
        dlg.closeDialog(evt);
    }

    /**
     * JDialog is Serializable, so the class declares a fixed serialization version.
     */
    private static final long serialVersionUID = -8402246960184784745L;

    /**
     * Assigned once by the static block below. Every one of the 16 entries is read in this class:
     * font names at 10, 12 and 13, the validator argument at 2, and message keys at all the
     * others.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table
    static
    {
        // Sixteen slots, matching the highest index the class reads, 15.
        final String[] strings = new String[16];
        // Pre-filling keeps every slot non-null, including any slot the loop does not reach.
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 29;
        // Starts at -1 because each pass increments position first. That gives 0 on the first pass
        // and later skips the length character ending the previous chunk.
        int position = -1;
        int key = 119;
        boolean lastPart = false;
        while (dataLength > 0)
        {
            position++;
            // Worked trace: the first pass reads substring(0, 29) and leaves position at 29. If
            // more data follows, charAt(29) gives the next length n, and the next pass reads
            // substring(30, 30 + n).
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                // The mask cycles with a period of seven, so index 7 reuses index 0's mask and
                // index 9 reuses index 2's.
                switch (index % 7)
                {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                // Each char is XORed with key combined with its position mask. The same XOR
                // applied twice returns the input, since x ^ k ^ k == x.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interning makes equal results share one instance. count advances, so results fill
            // slots 0, 1, 2 and so on, in reading order.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            // More data follows, so the char at position becomes the next chunk's length and the
            // loop continues.
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second part is finished too, so the loop ends.
            if (lastPart)
            {
                break;
            }
            // Switches to the second data part with key 51 and a first chunk length of 5,
            // resetting position so reading starts at index 0. count keeps running, so these
            // results follow the first part's slots.
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            position = -1;
            key = 51;
        }
        // Assigned only after the loop, so the final field is set exactly once.
        STRINGS = strings;
    }
}
