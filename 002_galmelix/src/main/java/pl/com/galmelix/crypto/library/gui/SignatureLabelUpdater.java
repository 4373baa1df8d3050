/*
 * Highlights one row of a SignaturePanel in bold and writes a status line describing that row. The
 * status starts with a prefix from a string table built once in the static initializer. It then
 * adds row-specific text taken from panel.signature when present, or otherwise from
 * panel.filePath, and ends with a closing table entry. When BaseDialog.getMarker() returns
 * non-null, the status is just panel.filePath.
 */
package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.rows.RowIndex;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

class SignatureLabelUpdater implements Runnable {

    final int index;
    final SignaturePanel panel;

    SignatureLabelUpdater(SignaturePanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void run() {
        String marker = BaseDialog.getMarker();
        // Any exception while fetching or restyling the row is swallowed, including an index
        // outside getRows(), so the repaint and status update still happen.
        try {
            JLabel label = panel.rows.getRows()[index].getLabel();
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            label.setText(label.getText());
            label.revalidate();
        } catch (Exception e) {
        }

        panel.rows.repaint();
        // strings[10] prefixes every status except the marker case.
        String status = strings[10];
        if (marker != null) {
            // With a marker set, only the file path is shown
            status = panel.filePath;
        } else {
            // A loaded signature takes precedence over filePath. With neither set, the status is
            // only the prefix plus the strings[12] suffix.
            if (panel.signature != null) {
                if (index == RowIndex.keyIndex) {
                    status = status + strings[5] + panel.signature.getCertificateSubject();
                } else if (index == RowIndex.verifyIndex) {
                    // A signature held in a buffer gets fixed text. Otherwise the path of its
                    // signature file is shown.
                    if (panel.signature.getSignatureBuffer() != null) {
                        status = status + strings[0];
                    } else {
                        String path = panel.signature.getSignatureFile().getPath();
                        if (path.startsWith("")) {
                            // The first character of the path is dropped before display, so
                            // "/tmp/a.sig" is shown as "tmp/a.sig".
                            path = path.substring(1, path.length());
                        }

                        status = status + strings[1] + path;
                    }
                } else if (index == RowIndex.fileIndex) {
                    if (panel.signature.getSignatureBuffer() != null) {
                        status = status + strings[9];
                    } else {
                        String path = panel.signature.getSignatureFile().getPath();
                        if (path.startsWith("")) {
                            path = path.substring(1, path.length());
                        }

                        status = status + strings[3] + path;
                    }
                } else if (index == RowIndex.passwordIndex) {
                    TimeStampWrapper timeStamp = panel.signature.getSignatureTimeStamp();
                    // The time stamp is optional, and when it is null nothing is added for this
                    // row.
                    if (timeStamp != null) {
                        status = status + strings[13]
                                + pl.com.galmelix.crypto.common.utils.DateUtils.format(timeStamp.getTimeStampTime());
                    }
                } else if (index == RowIndex.optionsIndex) {
                    // String concatenation appends the file's toString(), or "null" if the file is
                    // absent.
                    status = status + strings[7] + panel.signature.getSignatureFile();
                }
            } else if (panel.filePath != null) {
                if (index == RowIndex.signIndex) {
                    // An empty filePath picks a different table entry than a non-empty one and
                    // does not append the path.
                    if (panel.filePath.length() == 0) {
                        status = status + strings[2];
                    } else {
                        status = status + strings[8] + panel.filePath;
                    }
                } else if (index == RowIndex.fileIndex) {
                    if (panel.filePath.length() == 0) {
                        status = status + strings[6];
                    } else {
                        status = status + strings[11] + panel.filePath;
                    }
                } else if (index == RowIndex.optionsIndex) {
                    status = status + strings[4] + panel.info;
                }
            }

            // The suffix strings[12] ends every non-marker status.
            status = status + strings[12];
        }

        this.panel.setStatus(status);
    }

    /**
     * A fourteen-entry table, read by index in run().
     */
    private static final String[] strings;

    // Decodes the packed string table
    static {
        // Entries are filled in order through count. Each chunk is read from a packed source, and
        // the character that follows it gives the next chunk's length. The first source is decoded
        // with key 96, and the second with key 65.
        String[] table = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '#';
        // pos starts at -1 so that pos++ lands on index 0 for the first chunk.
        int pos = -1;
        next:
        while (true) {
            int key = 96;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int n = 0;
                do {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 73;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 83;
                            break;
                        case 3:
                            mask = 121;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 21;
                            break;
                        default:
                            mask = 106;
                            break;
                    }
                    // Each character is XORed with key ^ mask, where mask cycles through seven
                    // values by position n % 7.
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    n++;
                } while (n < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        table[count++] = value;
                        // In mode 0, breaking out of the switch falls through to the reset of the
                        // key to 65 and reads the next chunk.
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // The table is assigned to strings only after the second source has been
                        // fully consumed.
                        strings = table;
                        break next;
                    default:
                        table[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue next;
                        }
                        // When the first source runs out, reading switches to the second source
                        // with its own initial chunk length. Its chunks then follow mode 0.
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0010';
                        pos = -1;
                        break;
                }
                key = 65;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }

}
