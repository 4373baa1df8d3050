/*
 * Shows an array of name/value attributes in a two-column table above a read-only text area, and
 * fills the area with the extra value of whichever row the user clicks. The constructor checks the
 * array, builds and lays out the components, then swaps the initial table model for one holding a
 * row per attribute in array order, so a table row index is also an index into the attributes
 * field. Table clicks and the close button reach the private handlers through static package-level
 * forwarders. Message keys and font names come from the STRINGS table, which the static
 * initializer fills when the class loads.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.AttributesWrapper;
import pl.com.galmelix.util.ParameterValidator;

public class AttributesDialog extends BaseDialog
{
    // -----------------------------------------------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Attributes to show.
     */
    private AttributesWrapper[] attributes = null;

    /**
     * Model for attributes table.
     */
    private DefaultTableModel tableModel = null;

    /**
     * Swing components created and laid out by initComponents; they stay null until that call, so
     * the constructor must run it before it touches table, valueArea or closeButton.
     */
    private JButton closeButton;
    private JPanel buttonPanel;
    private JScrollPane tableScrollPane;
    private JScrollPane valueScrollPane;
    private JTable table;
    private JTextArea valueArea;

    // -----------------------------------------------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------------------------------------------

    /**
     * Dialog with list of attributes.
     * 
     * @param parent
     *            parent dialog
     * @param modal
     *            is dialog modal?
     * @param title
     *            dialog title
     * @param attributes
     *            attributes to show, cannot be <code>null</code>
     */
    public AttributesDialog(final JDialog parent, final boolean modal, final String title,
                            final AttributesWrapper[] attributes)
    {

        // The parent constructor call comes first, as Java requires. The validator check follows
        // it, so the array is checked before initComponents or the loop below reads it.
        super(parent, modal, title);
        ParameterValidator.assertNotNull(STRINGS[4], attributes);
        // Kept because showSelectedValue reads entries by table row index long after the
        // constructor has returned.
        this.attributes = attributes;
        // initComponents ends with pack(), so the dialog already has its packed size when
        // centerOver runs on the next lines.
        initComponents();
        bindEscapeKey();
        centerOver(parent);
        // Pressing Enter inside the dialog then triggers the close button, with the same effect as
        // clicking it.
        getRootPane().setDefaultButton(this.closeButton);

        // Init table content
        this.tableModel = new DefaultTableModel(new String[]{ MessageManager.getMessage(STRINGS[5]),
                MessageManager.getMessage(STRINGS[3]) }, 0);

        // The new model starts with the two headers and zero rows and gets one row per attribute,
        // in array order. For an empty array the table shows only its headers. Row i holds
        // attributes[i], and showSelectedValue depends on that match.
        for (int i = 0; i < attributes.length; i++)
        {
            final AttributesWrapper attribute = attributes[i];
            // The table cell shows getValue() while the text area later shows getExtraValue() of
            // the same wrapper, so the two views read different getters.
            final String[] row = { attribute.getName(), attribute.getValue() };
            this.tableModel.addRow(row);
        }

        // Replaces the four-row AttributesTableModel that initComponents installed, so those empty
        // rows are gone once construction ends.
        this.table.setModel(this.tableModel);

        // Overrides the size-10 font that initComponents set on the value area. This later call
        // wins, so the area ends up at size 12.
        this.valueArea.setFont(new Font(STRINGS[0], Font.PLAIN, 12));
    }

    // -----------------------------------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------------------------------

    private void initComponents()
    {
        // Every component is created before any layout below refers to it.
        this.buttonPanel = new JPanel();
        this.closeButton = new JButton();
        this.valueScrollPane = new JScrollPane();
        this.valueArea = new JTextArea();
        this.tableScrollPane = new JScrollPane();
        this.table = new JTable();

        // Closing from the window frame disposes the dialog, the same end as the close button
        // reaches through closeDialog.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.closeButton.setText(MessageManager.getMessage(STRINGS[7]));
        // Equal minimum, maximum and preferred sizes pin the close button at 75 by 23 pixels,
        // whatever its label length or the dialog size.
        this.closeButton.setMaximumSize(new Dimension(75, 23));
        this.closeButton.setMinimumSize(new Dimension(75, 23));
        this.closeButton.setPreferredSize(new Dimension(75, 23));
        // The listener receives this dialog instance, so each dialog gets its own listener bound
        // to it.
        this.closeButton.addActionListener(new AttributesCloseListener(this));

        final GroupLayout buttonPanelLayout = new GroupLayout(this.buttonPanel);
        this.buttonPanel.setLayout(buttonPanelLayout);
        // The leading container gap has a minimum of 315 and can grow without limit, so any spare
        // width goes to its left and the button stays against the right edge.
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     buttonPanelLayout.createSequentialGroup().addContainerGap(315, Short.MAX_VALUE).add(
                                                                                                         this.closeButton,
                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                                         GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));
        // Vertically the gap above the button takes all spare height, which keeps the button at
        // the bottom of its panel.
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING,
                     buttonPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
                                                                                                        this.closeButton,
                                                                                                        GroupLayout.PREFERRED_SIZE,
                                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        // Twenty columns by five rows only sets the area's preferred size. The scroll pane and the
        // layout decide its real size.
        this.valueArea.setColumns(20);
        this.valueArea.setEditable(false);
        // Starting font only; the constructor replaces it after this method returns.
        this.valueArea.setFont(new Font(STRINGS[1], Font.PLAIN, 10));
        // Word wrap is only the starting state. showSelectedValue switches it for each value it
        // shows.
        this.valueArea.setLineWrap(true);
        this.valueArea.setRows(5);
        this.valueArea.setWrapStyleWord(true);
        this.valueScrollPane.setViewportView(this.valueArea);

        // Initial model with four empty rows and its own headers. The constructor replaces it with
        // the filled DefaultTableModel straight after initComponents returns.
        this.table.setModel(new AttributesTableModel(this, new Object[][]{ { null, null }, { null, null },
                { null, null }, { null, null } }, new String[]{ MessageManager
                .getMessage(STRINGS[2]), MessageManager.getMessage(STRINGS[6]) }));
        // Row clicks reach showSelectedValue through handleRowSelected. That handler reads the
        // table's current selection rather than the click point.
        this.table.addMouseListener(new AttributesTableMouseListener(this));

        this.tableScrollPane.setViewportView(this.table);

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button panel spans the full width. Each scroll pane sits between standard container
        // gaps, prefers a width of 380 and may grow.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(this.buttonPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                     Short.MAX_VALUE)
                .add(
                     layout.createSequentialGroup().addContainerGap().add(this.tableScrollPane,
                                                                          GroupLayout.DEFAULT_SIZE,
                                                                          380, Short.MAX_VALUE)
                             .addContainerGap())
                .add(
                     layout.createSequentialGroup().addContainerGap().add(this.valueScrollPane,
                                                                          GroupLayout.DEFAULT_SIZE,
                                                                          380, Short.MAX_VALUE)
                             .addContainerGap()));
        // From the top: the table is fixed at 190 pixels high, since its minimum and maximum are
        // its preferred size. The value area prefers 202 and is the only part that grows, and the
        // button panel follows at its preferred height. Resizing the dialog vertically therefore
        // changes only the value area.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                                    layout.createSequentialGroup().addContainerGap().add(
                                                                                                                                         this.tableScrollPane,
                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                         190,
                                                                                                                                         GroupLayout.PREFERRED_SIZE)
                                                                                            .addPreferredGap(LayoutStyle.RELATED).add(
                                                                                                                                      this.valueScrollPane,
                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                      202,
                                                                                                                                      Short.MAX_VALUE)
                                                                                            .addPreferredGap(LayoutStyle.RELATED).add(
                                                                                                                                      this.buttonPanel,
                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                      GroupLayout.PREFERRED_SIZE)));
        // Sizes the dialog to the preferred sizes worked out from the layouts above. It must come
        // after every component has been added.
        this.pack();
    }

    // -----------------------------------------------------------------------------------------------------------
    // Private handlers for GUI actions
    // -----------------------------------------------------------------------------------------------------------

    private void closeDialog(final ActionEvent evt)
    {
        // For a modal dialog, disposing also returns control to the code that showed it.
        this.dispose();
    }

    /**
     * Fills the value area with the extra value of the selected row, or empties the area when no
     * row is selected.
     */
    private void showSelectedValue(final java.awt.event.MouseEvent evt)
    {

        // Selected row?
        final int rowSelected = this.table.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, which sends control to the else
        // branch.
        if (rowSelected >= 0)
        {
            // The row index is used directly as an array index. This is valid because the
            // constructor added the rows in the same order as the array.
            final String text = this.attributes[rowSelected].getExtraValue();

            // Does it contain multiple lines?
            if (text.indexOf("\n") < 0)
            {
                // No newline found, so wrapping is on: a single line of, say, 300 characters is
                // broken at word boundaries to fit the area's width.
                this.valueArea.setLineWrap(true);
                this.valueArea.setWrapStyleWord(true);
            }
            else
            {
                // A newline is present, as in "a\nb", so wrapping is off. The value's own line
                // breaks define the layout, and longer lines scroll horizontally in the scroll
                // pane.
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

    static void handleClose(final AttributesDialog dlg, final ActionEvent evt)
    {
        // Static package-level forwarder: it lets a listener class in this package reach the
        // private closeDialog of the given dialog instance.
        dlg.closeDialog(evt);
    }

    static void handleRowSelected(final AttributesDialog dlg, final MouseEvent evt)
    {
        // Forwards a table click to the private showSelectedValue of the given dialog, the same
        // way handleClose does for closing.
        dlg.showSelectedValue(evt);
    }

    /**
     * JDialog is Serializable, so the class declares a fixed serialization version.
     */
    private static final long serialVersionUID = -7563910232232056353L;

    /**
     * Assigned once by the static block below, before any constructor runs. Every one of the eight
     * entries is read in this class: font names at 0 and 1, the validator argument at 4, and
     * message keys at 2, 3, 5, 6 and 7.
     */
    private static final String[] STRINGS;

    // Decodes the XOR-encoded string table
    static
    {
        // Eight slots, matching the highest index the class reads, 7.
        final String[] strings = new String[8];
        // Pre-filling keeps every slot non-null, including any slot the loop does not reach.
        java.util.Arrays.fill(strings, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 10;
        // position starts at -1 because each pass first increments it. On the first pass that
        // gives 0; on later passes the increment steps over the length character read at the end
        // of the previous chunk.
        int position = -1;
        int key = 93;
        boolean lastPart = false;
        while (dataLength > 0)
        {
            position++;
            // Worked trace: the first pass reads substring(0, 10) and then moves position to 10.
            // If 10 is below dataLength, charAt(10) gives the next length n, and the next pass
            // reads substring(11, 11 + n).
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                final int mask;
                // The mask cycles with a period of seven, so index 7 uses the same mask as index 0
                // and index 8 the same as index 1.
                switch (index % 7)
                {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                // Each char is XORed with key combined with its position mask. Applying the same
                // XOR again restores the input, since x ^ k ^ k == x.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            // Interning makes equal results share one String instance. count advances, so the
            // results land in slots 0, 1, 2 and so on, in reading order.
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            // More data follows, so the char at position is read as the next chunk's length and
            // the loop starts again.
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
            // Switches to the second data part, with key 25 and a first chunk length of 5.
            // position is reset so the next pass starts at index 0. count is not reset, so these
            // results follow the first part's slots.
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            position = -1;
            key = 25;
        }
        // Assigned only after the loop, so the final field is set exactly once.
        STRINGS = strings;
    }

}
