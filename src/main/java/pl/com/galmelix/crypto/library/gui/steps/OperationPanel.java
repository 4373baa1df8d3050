/*
 * Builds a vertical column of numbered step labels for one operation, such as sign, verify,
 * encrypt or decrypt, picking which steps appear from the mode and the file-based, armored and
 * time-stamped flags. Each label's text is its 1-based position, then a fixed entry of labels,
 * then a message that MessageManager looks up by a key taken from labels. As each step is placed,
 * its zero-based position goes into a public static index field, so these fields reflect whichever
 * panel was built most recently. A second constructor builds a fixed four-step panel, and the
 * static initializer fills labels and resets every index field.
 */
package pl.com.galmelix.crypto.library.gui.steps;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.dialogs.BaseDialog;

/**
 * Holds only the step labels, laid out by a GroupLayout, plus the flags and mode the steps were
 * chosen from.
 */
public class OperationPanel extends JPanel
{
    /**
     * The static initializer sets defaultIndex, pairIndex and tripleIndex to 0, 1 and 2;
     * defaultIndex becomes the index of panels built by the four-argument constructor.
     */
    public static int defaultIndex;
	public static int pairIndex;
	public static int tripleIndex;
	private boolean fileBased;
	private boolean armored;
	private boolean timeStamped;
	/**
	 * Each of these receives the zero-based position of its step when a constructor places that
	 * step, and keeps its old value when the step is absent.
	 */
	public static int headerIndex;
	public static int signIndex;
	public static int keyIndex;
	public static int checkIndex;
	public static int fileIndex;
	public static int verifyIndex;
	public static int armorIndex;
	public static int encryptIndex;
	public static int decryptIndex;
	public static int timeStampIndex;
	public static int timestampMode;
	private static final long serialVersionUID = 8134990071829194748L;

	/**
	 * Returns the internal array itself, so callers share the labels this panel displays.
	 */
	public StepLabel[] getButtons()
	{
		return buttons;
	}

    public OperationPanel(OperationMode mode, boolean fileBased, boolean armored, boolean timeStamped)
    {
        int flags[] = getSharedFlags();
        this.fileBased = fileBased;
        this.armored = armored;
        this.mode = mode;
        this.timeStamped = timeStamped;
        index = defaultIndex;
        // The base count of three covers the header, the operation step, and either the key step
        // or, for VERIFY, the file step.
        int t = 3;
        if(mode != OperationMode.SIGN)
        {
            if(getArmored() == true)
                t++;
            if(flags == null)
            {
                if(getTimeStamped() == true && mode == OperationMode.VERIFY)
                    t++;
                // For VERIFY, file-based input adds two steps (check and key); other modes add
                // only the check step.
                if(getFileBased() == true)
                    t += mode == OperationMode.VERIFY ? 2 : 1;
                buttons = new StepLabel[t];
            }
        } else
        if(flags == null)
        {
            if(getFileBased() == true)
                t++;
            if(getArmored() == true)
                t++;
            buttons = new StepLabel[t];
        }
        // While shared flags are set the array stays unallocated, so the first store fails.
        int i = 0;
        // Only the header uses labels[10] between the number and the message, and numbering starts
        // at i + 1, so the first label reads from 1.
        buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[10]).append(MessageManager.getMessage(labels[8])).toString());
        // The post-increment records the current slot and moves to the next. For ENCRYPT with
        // fileBased and armored: header 0, encrypt 1, check 2, key 3, armor 4, which fills t = 3 +
        // 1 + 1 = 5 slots exactly.
        headerIndex = i++;
        if(mode == OperationMode.SIGN)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[9])).toString());
            signIndex = i++;
        } else
        if(mode == OperationMode.VERIFY)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[14])).toString());
            verifyIndex = i++;
        } else
        if(mode == OperationMode.ENCRYPT)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[3])).toString());
            encryptIndex = i++;
        } else
        if(mode == OperationMode.DECRYPT)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[11])).toString());
            decryptIndex = i++;
        }
        if(getFileBased() == true)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[7])).toString());
            checkIndex = i++;
        }
        // Non-VERIFY modes end with the key step. VERIFY instead places an optional timestamp
        // step, then the file step, then a key step only when file-based; with every flag set that
        // is 3 + 1 + 1 + 2 = 7 slots.
        if(mode != OperationMode.VERIFY)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[12])).toString());
            keyIndex = i++;
        } else
        {
            if(getTimeStamped() == true)
            {
                buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[1])).toString());
                timeStampIndex = i++;
            }
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[2])).toString());
            fileIndex = i++;
            if(getFileBased() == true)
            {
                buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[4])).toString());
                keyIndex = i++;
            }
        }
        if(armored == true)
        {
            buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[0])).toString());
            armorIndex = i++;
        }

        // In the horizontal group every label shares one leading-aligned column and may stretch up
        // to Short.MAX_VALUE wide.
        GroupLayout groupLayout = new GroupLayout(this);
        setLayout(groupLayout);
        org.jdesktop.layout.GroupLayout.ParallelGroup horGroup = groupLayout.createParallelGroup(GroupLayout.LEADING);
        for(int jj = 0; jj < buttons.length; jj++)
            horGroup.add(buttons[jj], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);

        groupLayout.setHorizontalGroup(horGroup);

        // Vertically the labels stack at preferred height, and a trailing container gap of at
        // least 172 absorbs the remaining space so the labels stay at the top.
        org.jdesktop.layout.GroupLayout.ParallelGroup verGroup = groupLayout.createParallelGroup(GroupLayout.LEADING);
        org.jdesktop.layout.GroupLayout.SequentialGroup seqGroup = groupLayout.createSequentialGroup();
        for(int jj = 0; jj < buttons.length; jj++)
            seqGroup.add(buttons[jj], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);

        seqGroup.addContainerGap(172, Short.MAX_VALUE);
        verGroup.add(seqGroup);
        groupLayout.setVerticalGroup(verGroup);
        // When BaseDialog.getInstances() returns null, a new five-element zero array becomes the
        // shared flags, and every constructor that runs afterwards sees non-null flags.
        if(BaseDialog.getInstances() == null)
            setSharedFlags(new int[5]);
    }

    /**
     * Builds a fixed four-step panel with the caller's index and leaves the file, armor and
     * timestamp flags at their defaults; keyIndex is stored without an increment because it is the
     * last step.
     */
    public OperationPanel(int index)
    {
        int flags[] = getSharedFlags();
        this.index = index;
        buttons = new StepLabel[4];
        int i = 0;
        buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[15])).toString());
        headerIndex = i++;
        buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[13])).toString());
        signIndex = i++;
        buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[6])).toString());
        checkIndex = i++;
        buttons[i] = new StepLabel((new StringBuilder(String.valueOf(i + 1))).append(labels[5]).append(MessageManager.getMessage(labels[4])).toString());
        keyIndex = i;

        GroupLayout groupLayout = new GroupLayout(this);
        setLayout(groupLayout);
        org.jdesktop.layout.GroupLayout.ParallelGroup horGroup = groupLayout.createParallelGroup(GroupLayout.LEADING);
        for(int jj = 0; jj < buttons.length; jj++)
        {
            horGroup.add(buttons[jj], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            // With shared flags set, only the first label joins the horizontal group and the group
            // is never installed.
            if(flags != null)
                break;
        }

        if(flags == null)
            groupLayout.setHorizontalGroup(horGroup);

        org.jdesktop.layout.GroupLayout.ParallelGroup verGroup = groupLayout.createParallelGroup(GroupLayout.LEADING);
        org.jdesktop.layout.GroupLayout.SequentialGroup seqGroup = groupLayout.createSequentialGroup();
        for(int jj = 0; jj < buttons.length; jj++)
        {
            seqGroup.add(buttons[jj], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            // With shared flags set, the constructor returns after the first vertical add, so no
            // vertical group is installed.
            if(flags != null)
                return;
        }

        seqGroup.addContainerGap(172, Short.MAX_VALUE);
        verGroup.add(seqGroup);
        groupLayout.setVerticalGroup(verGroup);
    }

    public boolean getArmored()
    {
        return armored;
    }

    /**
     * These setters change only the flag; labels already built are not added or removed.
     */
    public void setArmored(boolean armored)
    {
        this.armored = armored;
    }

    public boolean getFileBased()
    {
        return fileBased;
    }

    public void setFileBased(boolean fileBased)
    {
        this.fileBased = fileBased;
    }

    public boolean getTimeStamped()
    {
        return timeStamped;
    }

    public void setTimeStamped(boolean timeStamped)
    {
        this.timeStamped = timeStamped;
    }

    /**
     * Returns the index given to the one-argument constructor, or the value defaultIndex held when
     * the panel was built.
     */
    public int getIndex()
    {
        return index;
    }

    private StepLabel buttons[];
    private int index;
    private OperationMode mode;
    /**
     * Static, so one reference is shared by every panel; the static initializer sets it to null.
     */
    private static int sharedFlags[];
    /**
     * Sixteen entries filled by the static initializer, used as label fragments and as message
     * keys.
     */
    private static final String labels[];

    /**
     * Stores the caller's array reference as it is, so later changes to that array are visible
     * here.
     */
    public static void setSharedFlags(int sharedFlags[])
    {
        OperationPanel.sharedFlags = sharedFlags;
    }

    public static int[] getSharedFlags()
    {
        return sharedFlags;
    }

    // Decodes the label keys: two length-prefixed runs, each xor-masked with its own key.
    static 
    {
        String as[] = new String[16];
        // Prefilling keeps any slot that decoding does not reach from being null.
        java.util.Arrays.fill(as, "");
        int n = 0;
        String s = "";
        int length = s.length();
        // The first chunk's length is given here. After each chunk, the character at pos gives the
        // next chunk's length, and the pos++ at the top of the loop steps past that length
        // character, which is why pos starts at -1.
        char chunkLength = '\013';
        int pos = -1;
        setSharedFlags(null);
        int key = 73;
        boolean secondPart = false;
        while(length > 0)
        {
            pos++;
            char ac[] = s.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                // The mask cycles through seven values by position within the chunk, and it is
                // combined with the run's key.
                switch(k % 7)
                {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 93;
                    break;
                default:
                    mask = 9;
                    break;
                }
                // XOR with key ^ mask is its own inverse, so applying the same mask to a stored
                // character restores it.
                ac[k] ^= key ^ mask;
                k++;
            } while(k < ac.length);
            as[n++] = (new String(ac)).intern();
            pos += chunkLength;
            // When more characters follow in the current run, the loop reads the next chunk
            // length. Otherwise it starts the second run with its own key and starting length, and
            // it stops once the second run ends.
            if(pos < length)
            {
                chunkLength = s.charAt(pos);
                continue;
            }
            if(secondPart)
                break;
            s = "";
            length = s.length();
            chunkLength = '\t';
            pos = -1;
            key = 87;
            secondPart = true;
        }
        labels = as;
        defaultIndex = 0;
        pairIndex = 1;
        tripleIndex = 2;
        headerIndex = 0;
        signIndex = 0;
        keyIndex = 0;
        checkIndex = 0;
        fileIndex = 0;
        verifyIndex = 0;
        armorIndex = 0;
        encryptIndex = 0;
        decryptIndex = 0;
        // -1 means no timestamp step has been placed, and it stays -1 until a VERIFY panel with
        // timeStamped set is built.
        timeStampIndex = -1;
    }
}
