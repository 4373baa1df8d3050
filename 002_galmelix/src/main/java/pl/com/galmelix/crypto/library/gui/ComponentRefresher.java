package pl.com.galmelix.crypto.library.gui;

import java.awt.Font;

import javax.swing.JLabel;

import pl.com.galmelix.crypto.common.utils.TimeFormatter;
import pl.com.galmelix.crypto.library.gui.operations.OperationsPanel;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;

class ComponentRefresher implements Runnable {
    /** Strings used in this class. */
    private static final String[] messageKeys;

    // Decodes the string table.
    static {
        String[] strings = new String[22];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        decode: while (true) {
            int seed = 16;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int step = -1;
            while (true) {
                int currentStep = step;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int currentSeed = seed;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= charIndex) {
                            String decoded = new String(chars).intern();
                            switch (currentStep) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    break decode;
                                default:
                                    strings[count++] = decoded;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0002';
                                    pos = -1;
                                    break;
                            }
                            seed = 2;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            step = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int index = charIndex;
                    while (true) {
                        char c = chars[index];
                        int key;
                        switch (charIndex % 7) {
                            case 0:
                                key = 110;
                                break;
                            case 1:
                                key = 9;
                                break;
                            case 2:
                                key = 68;
                                break;
                            case 3:
                                key = 30;
                                break;
                            case 4:
                                key = 35;
                                break;
                            case 5:
                                key = 86;
                                break;
                            default:
                                key = 50;
                                break;
                        }
                        chars[index] = (char) (c ^ (currentSeed ^ key));
                        charIndex++;
                        if (currentSeed != 0) {
                            checkEnd = true;
                            break;
                        }
                        index = currentSeed;
                    }
                }
            }
        }
        messageKeys = strings;
    }

    /**
     * @param owner
     *            the owning wizard panel.
     * @param index
     *            the index of the component to refresh.
     */
    ComponentRefresher(final WizardPanel owner, final int index) {
        super();
        this.owner = owner;
        this.index = index;
    }

    /** The owning wizard panel. */
    final WizardPanel owner;

    /** Index of the component to refresh. */
    final int index;

    /**
     * Shows the page defined by the <code>index</code> field and displays its summary message.
     */
    @Override
    public void run() {
        String mode = GuiContext.getMode();
        final JLabel label = this.owner.pages.getPages()[index].getLabel();
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setText(label.getText());
        label.revalidate();
        WizardPanel.getContainer(this.owner).removeAll();
        WizardPanel.getContainer(this.owner).add(this.owner.pages.getPages()[index]);
        WizardPanel.getContainer(this.owner).repaint();
        this.owner.pages.repaint();
        String message = messageKeys[21];
        // With a mode set, only the file path is shown.
        if (mode != null) {
            owner.showMessage(this.owner.filePath);
            return;
        }
        if (this.owner.signatureWrapper != null) {
            if (index == OperationsPanel.keyIndex) {
                message += (MessageManager.getMessage(messageKeys[10]) + messageKeys[20] + this.owner.signatureWrapper.getCertificateSubject());
            } else if (index == OperationsPanel.verifyIndex) {
                if (this.owner.signatureWrapper.getSignatureBuffer() != null) {
                    message += MessageManager.getMessage(messageKeys[1]);
                } else {
                    String filePath = this.owner.signatureWrapper.getSignatureFile().getPath();
                    if (filePath.startsWith("")) {
                        filePath = filePath.substring(1, filePath.length());
                    }
                    message = message + MessageManager.getMessage(messageKeys[12]) + messageKeys[17] + filePath;
                }
            } else if (index == OperationsPanel.fileIndex) {
                if (this.owner.signatureWrapper.getSignatureBuffer() != null) {
                    message += MessageManager.getMessage(messageKeys[14]);
                } else {
                    String savePath = this.owner.signatureWrapper.getSignatureFile().getPath();
                    if (savePath.startsWith("")) {
                        savePath = savePath.substring(1, savePath.length());
                    }
                    message = message + MessageManager.getMessage(messageKeys[15]) + messageKeys[7] + savePath;
                }
            } else if (index == OperationsPanel.passwordIndex) {
                final TimeStampWrapper wrapper = this.owner.signatureWrapper.getSignatureTimeStamp();
                if (wrapper != null) {
                    message += (messageKeys[9] + TimeFormatter.format(wrapper.getTimeStampTime()));
                }
            } else if (index == OperationsPanel.optionsIndex) {
                message += (MessageManager.getMessage(messageKeys[13]) + messageKeys[5] + this.owner.signatureWrapper.getSignatureFile());
            }
        } else if (this.owner.filePath != null) {
            if (index == OperationsPanel.signIndex) {
                if (this.owner.certificateHandler != null) {
                    this.owner.certificateHandler.reset();
                }
                if (this.owner.filePath.length() == 0) {
                    message += MessageManager.getMessage(messageKeys[0]);
                } else {
                    message += (MessageManager.getMessage(messageKeys[16]) + messageKeys[7] + this.owner.filePath);
                }
            } else if (index == OperationsPanel.encryptIndex) {
                if (this.owner.filePath.length() == 0) {
                    message += MessageManager.getMessage(messageKeys[18]);
                } else {
                    message += (MessageManager.getMessage(messageKeys[19]) + messageKeys[7] + this.owner.filePath);
                }
            } else if (index == OperationsPanel.decryptIndex) {
                if (this.owner.filePath.length() == 0) {
                    message += MessageManager.getMessage(messageKeys[11]);
                } else {
                    message += (MessageManager.getMessage(messageKeys[3]) + messageKeys[7] + this.owner.filePath);
                }
            } else if (index == OperationsPanel.fileIndex) {
                if (this.owner.filePath.length() == 0) {
                    message += MessageManager.getMessage(messageKeys[2]);
                } else {
                    message += (MessageManager.getMessage(messageKeys[8]) + messageKeys[7] + this.owner.filePath);
                }
            } else if (index == OperationsPanel.optionsIndex) {
                message += (MessageManager.getMessage(messageKeys[4]) + messageKeys[7] + this.owner.outputPath);
            }
        }
        owner.showMessage(message + messageKeys[6]);
    }
}
