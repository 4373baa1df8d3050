package pl.com.galmelix.digitalsignature.dialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.dialog.DialogFactory;
import pl.com.galmelix.util.OSHelper;

class BrowseTask implements Runnable {
    final HardwareProviderDialog window;
    final HardwareProviderDialog parent;
    private static final String[] strings;
    static {
        String[] decoded = new String[11];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0002';
        int index = -1;
        int key = 51;
        boolean secondPart = false;
        // two packed strings of XOR-encoded segments, each with its own key;
        // the char after each segment holds the next segment's length
        while (packedLength > 0) {
            char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                case 0:
                    salt = 64;
                    break;
                case 1:
                    salt = 69;
                    break;
                case 2:
                    salt = 93;
                    break;
                case 3:
                    salt = 111;
                    break;
                case 4:
                    salt = 78;
                    break;
                case 5:
                    salt = 113;
                    break;
                default:
                    salt = 58;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0003';
            index = -1;
            key = 40;
            secondPart = true;
        }
        strings = decoded;
    }

    BrowseTask(HardwareProviderDialog window, HardwareProviderDialog parent) {
        this.window = window;
        this.parent = parent;
    }

    @Override
    public void run() {
        int mask = CertificateSelectionDialog.isDesignMode() ? 0 : 63;
        try {
            JFileChooser jfc = new JFileChooser();
            jfc.setApproveButtonText(MessageManager.getMessage(strings[10]));
            jfc.setDialogTitle(MessageManager.getMessage(strings[7]));
            String extension = null;
            FileNameExtensionFilter filter;
            if (OSHelper.getOS() == null) {
                filter = new FileNameExtensionFilter(strings[8], strings[6],
                        strings[0], strings[2]);
            } else {
                boolean matches = OSHelper.isWindows();
                if (mask == 0 && matches) {
                    extension = strings[9];
                } else {
                    if (mask == 0) {
                        matches = OSHelper.isUnix();
                    }
                    if (mask == 0 && matches) {
                        extension = strings[4];
                    } else {
                        if (mask == 0) {
                            matches = OSHelper.isMac();
                        }
                        if (matches) {
                            extension = strings[3];
                        }
                    }
                }
                filter = new FileNameExtensionFilter(strings[5] + extension + "", extension);
            }
            if (mask == 0) {
                jfc.setFileFilter(filter);
                if (HardwareProviderDialog.getFileName(window) != null) {
                    jfc.setSelectedFile(new File(HardwareProviderDialog.getFileName(window)));
                }
            }
            int result = jfc.showSaveDialog(parent);
            if (mask == 0) {
                if (result != JFileChooser.APPROVE_OPTION) return;
                HardwareProviderDialog.setFileName(window, jfc.getSelectedFile().getAbsolutePath());
                HardwareProviderDialog.getPathField(window).setText(HardwareProviderDialog.getFileName(window));
                HardwareProviderDialog.getNameField(window).setText(
                        HardwareProviderDialog.extractFileName(window, HardwareProviderDialog.getFileName(window)));
            }
            window.repaint();
        } catch (Exception e) {
            DialogFactory.createInfoDialog(parent,
                    MessageManager.getMessage(strings[1]), e.getMessage()).setVisible(true);
            e.printStackTrace();
        }
    }
}
