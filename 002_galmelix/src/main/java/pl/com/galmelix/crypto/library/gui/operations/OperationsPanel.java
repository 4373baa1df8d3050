/*
 * Builds a vertical column of numbered OperationButton steps for a sign, verify, encrypt or
 * decrypt operation, laid out with GroupLayout so the buttons stretch across the width and stack
 * at the top. The first constructor picks the steps from the operation and the file, output and
 * key flags, sizes the button array from the same flags, and records each step's position in
 * public static index fields; the second builds a fixed four-step list. Those static indexes are
 * shared by every instance, so each construction overwrites what the previous panel set. Each
 * label is a 1-based number, a separator and a localized message whose key comes from the string
 * table built at class load.
 */
package pl.com.galmelix.crypto.library.gui.operations;

import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.ui.dialogs.DialogRegistry;

public class OperationsPanel extends JPanel {

    /**
     * Default selected step; the static initializer sets it to 0, and the first constructor uses
     * it as the starting selectedIndex.
     */
    public static int titleIndex;

    public static int subtitleIndex;

    public static int noteIndex;

    public static int introIndex;

    /**
     * Each step position below is rewritten by whichever constructor runs last, and one that this
     * constructor does not place keeps its earlier value.
     */
    public static int signIndex;

    public static int optionsIndex;

    public static int fileIndex;

    public static int keyIndex;

    public static int verifyIndex;

    public static int outputIndex;

    public static int encryptIndex;

    public static int decryptIndex;

    /**
     * Stays -1 from class load until a VERIFY panel with the key option places a password step.
     */
    public static int passwordIndex;

    private static final long serialVersionUID = 8134990071829194748L;

    /**
     * Value returned by getSelectedIndex; set at construction and not changed anywhere else.
     */
    private int selectedIndex;

    private OperationButton[] buttons;

    /**
     * The three option flags are copied from the constructor arguments and read back through the
     * getters while the steps are chosen.
     */
    private boolean fileOption;

    private boolean outputOption;

    private boolean keyOption;

    private Operation mode;

    /**
     * Static array checked by the first constructor: while it is null the normal step list is
     * built; that constructor sets it to a one-element array when DialogRegistry has none.
     */
    private static int[] sharedArray;

    /**
     * Sixteen entries, message keys and label separators, built at class load.
     */
    private static final String[] strings;

    public OperationButton[] getButtons() {
        return buttons;
    }

    public OperationsPanel(final Operation mode, boolean add_file_option, boolean add_output_option,
            boolean add_key_option) {
        super();
        fileOption = add_file_option;
        outputOption = add_output_option;
        int[] local_array = getSharedArray();
        this.mode = mode;
        keyOption = add_key_option;
        this.selectedIndex = titleIndex;
        // Three steps are always present: intro, the operation step, and options or key; the flags
        // add more.
        int count = 3;
        int index = 0;

        // For VERIFY, output and key each add one step and the file option adds two, file and
        // options, because options appear only with a file there; VERIFY with all three flags
        // gives 3+1+1+2 = 7 buttons.
        if (mode == Operation.VERIFY) {
        	boolean output_option = this.getOutputOption();
	        if (local_array == null) {
	            if (output_option == true) {
	                count++;
	            }
	        }
	        add_key_option = this.getKeyOption();
	        if (local_array == null) {
	            if (add_key_option == true) {
	                count++;
	            }
	        }
            add_file_option = this.getFileOption();
            if (local_array == null) {
                if (add_file_option == true) {
                    count+=2;
                }
            }
            if (local_array == null) {
                this.buttons = new OperationButton[count];
                index = 0;
            }
        } else {
            // Other modes always show options, so only file and output add one each; SIGN with
            // both gives 3+1+1 = 5 buttons: intro, sign, file, options, output at indexes 0 to 4.
            add_file_option = this.getFileOption();
            if (local_array == null) {
                if (add_file_option == true) {
                    count++;
                }
                if (this.getOutputOption() == true) {
                    count++;
                }
                this.buttons = new OperationButton[count];
                index = 0;
            }
        }

        // Numbering starts at 1: the intro button is labelled 1, then separator entry 2, then its
        // message.
        this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[1]));
        introIndex = index++;

        if (local_array == null) {
	        // Exactly one of these four branches matches the mode, filling index 1.
	        if (mode == Operation.SIGN) {
	            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[9]));
	            signIndex = index++;
	        }
	        if (mode == Operation.VERIFY) {
	            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[10]));
	            verifyIndex = index++;
	        }
	        if (mode == Operation.ENCRYPT) {
	            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[4]));
	            encryptIndex = index++;
	        }
	        if (mode == Operation.DECRYPT) {
	            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[12]));
	            decryptIndex = index++;
	        }
        }

        add_file_option = this.getFileOption();
        if (local_array == null) {
            if (add_file_option == true) {
                this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[0]));
                fileIndex = index++;
            }
        } else {
            fileIndex = add_file_option ? 1 : 0;
            index++;
        }
        // Non-VERIFY modes put options right after the optional file step; VERIFY instead adds an
        // optional password step, the key step and, with a file, options.
        if (mode != Operation.VERIFY) {
            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[7]));
            optionsIndex = index++;
        } else if (local_array == null) {
            add_key_option = this.getKeyOption();
            if (add_key_option == true) {
                this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[3]));
                passwordIndex = index++;
            }
            this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[13]));
            keyIndex = index++;
            add_file_option = this.getFileOption();
            if (add_file_option == true) {
                this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[7]));
                optionsIndex = index++;
            }
        }
        // When enabled, the output step is placed last, so its index is count minus one, 4 in the
        // SIGN example and 6 in the full VERIFY one.
        add_output_option = this.getOutputOption();
        if (local_array == null) {
            if (add_output_option == true) {
                this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[8]));
                outputIndex = index++;
            }
        } else {
            outputIndex = this.getKeyOption() ? 1 : 0;
        }

        // The horizontal group lets every button stretch from its default size to the full panel
        // width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        GroupLayout.ParallelGroup hg = layout.createParallelGroup(GroupLayout.LEADING);
        for (int i = 0;; ++i) {
            if (i < this.buttons.length) {
                hg.add(this.buttons[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                if (local_array == null) {
                    continue;
                } else {
                    break;
                }
            }
            layout.setHorizontalGroup(hg);
            break;
        }

        // Buttons stack at preferred height, followed by a container gap preferring 172 pixels
        // that can grow, so extra height collects below them.
        GroupLayout.ParallelGroup vg = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup g = layout.createSequentialGroup();
        for (int i = 0;; ++i) {
            if (i < this.buttons.length) {
                g.add(this.buttons[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                if (local_array == null) {
                    continue;
                } else {
                    break;
                }
            }
            g.addContainerGap(172, Short.MAX_VALUE);
            vg.add(g);
            layout.setVerticalGroup(vg);
            break;
        }
        // After the first build, sets this class's shared array when DialogRegistry holds none, so
        // later calls to the first constructor find it non-null.
        if (DialogRegistry.getSharedArray() == null) {
            setSharedArray(new int[1]);
        }
    }

    /**
     * Builds a fixed four-step panel, intro then steps labelled from entries 6, 14 and 11, at
     * indexes 0 to 3, and stores the given selection; mode and option flags keep their defaults.
     */
    public OperationsPanel(final int selected) {
        super();
        this.selectedIndex = selected;

        this.buttons = new OperationButton[4];
        int index = 0;
        // The first label uses separator entry 15, not entry 2.
        this.buttons[index] = new OperationButton((index + 1) + strings[15] + MessageManager.getMessage(strings[5]));
        introIndex = index++;
        int[] local_array = getSharedArray();
        this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[6]));
        signIndex = index++;
        this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[14]));
        fileIndex = index++;
        this.buttons[index] = new OperationButton((index + 1) + strings[2] + MessageManager.getMessage(strings[11]));
        optionsIndex = index++;

        // Same stretching, top-stacked layout as the first constructor.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        GroupLayout.ParallelGroup hg = layout.createParallelGroup(GroupLayout.LEADING);
        for (int i = 0;; ++i) {
            if (i < this.buttons.length) {
                hg.add(this.buttons[i], GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
                if (local_array != null) {
                    break;
                }
                if (local_array == null) {
                    continue;
                }
                DialogRegistry.setSharedArray(new DialogRegistry[5]);
            }
            layout.setHorizontalGroup(hg);
            break;
        }

        GroupLayout.ParallelGroup vg = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup g = layout.createSequentialGroup();
        for (int i = 0;; ++i) {
            if (i < this.buttons.length) {
                g.add(this.buttons[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
                if (local_array == null) {
                    continue;
                } else {
                    break;
                }
            }
            g.addContainerGap(172, Short.MAX_VALUE);
            vg.add(g);
            layout.setVerticalGroup(vg);
            break;
        }
    }

    public boolean getOutputOption() {
        return this.outputOption;
    }

    public void setOutputOption(final boolean add_output_option) {
        this.outputOption = add_output_option;
    }

    public boolean getFileOption() {
        return this.fileOption;
    }

    public void setFileOption(final boolean add_file_option) {
        this.fileOption = add_file_option;
    }

    public boolean getKeyOption() {
        return this.keyOption;
    }

    public void setKeyOption(final boolean add_key_option) {
        this.keyOption = add_key_option;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Replaces the static array shared by all panels, which the first constructor reads to choose
     * its path.
     */
    public static void setSharedArray(int[] array) {
        sharedArray = array;
    }

    public static int[] getSharedArray() {
        return sharedArray;
    }

    static {
        // Decodes the packed string table in two passes, each with its own key
        String[] strs = new String[16];
        // Two passes fill sixteen entries: each chunk is XORed with key ^ mask, the mask chosen by
        // position mod 7, and the char after a chunk sets the next chunk's length, starting from
        // 12.
        int strIndex = 0;
        String packed = "";
        int len = "".length();
        int chunkLength = 12;
        int pos = -1;
        // Clears the shared array first, so the first panel built follows the normal step path.
        setSharedArray(null);
        int key = 7;
        boolean lastPass = false;
        while (true) {
            pos++;
            char[] charArray = packed.substring(pos, pos + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 15;
                    break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < charArray.length);
            strs[strIndex++] = new String(charArray).intern();
            if ((pos += chunkLength) < len) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Once the first table is consumed, position and chunk length are reset and a second
            // table is read with key 69, appending to the same array.
            if (lastPass) {
                break;
            }
            packed = "";
            len = "".length();
            chunkLength = 12;
            pos = -1;
            key = 69;
            lastPass = true;
        }
        // Title, subtitle and note get fixed positions 0 to 2; step indexes start at 0 until a
        // constructor places them.
        OperationsPanel.titleIndex = 0;
        OperationsPanel.subtitleIndex = 1;
        OperationsPanel.noteIndex = 2;
        OperationsPanel.introIndex = 0;
        OperationsPanel.signIndex = 0;
        OperationsPanel.optionsIndex = 0;
        OperationsPanel.fileIndex = 0;
        OperationsPanel.keyIndex = 0;
        OperationsPanel.verifyIndex = 0;
        OperationsPanel.outputIndex = 0;
        OperationsPanel.encryptIndex = 0;
        OperationsPanel.decryptIndex = 0;
        OperationsPanel.passwordIndex = -1;
        strings = strs;
    }
}
