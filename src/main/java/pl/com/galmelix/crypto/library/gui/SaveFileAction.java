/*
 * Asks where to save a copy and hands the chosen file to the frame dialog's saveFile. The frame
 * supplies the suggested path and does the writing; the owner parents the chooser and any error
 * box. The texts come from messageKeys, filled once when the class loads.
 */
package pl.com.galmelix.crypto.library.gui;

import java.io.File;

import javax.swing.JFileChooser;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.digitalsignature.dialog.DialogFactory;

class SaveFileAction implements Runnable
{
    SaveFileAction(BaseSignDialog frame, BaseSignDialog dialog)
    {
        this.frame = frame;
        owner = dialog;
    }

    @Override
    public void run()
    {
        // Read on each run; when null, the chooser gets its title and, if frame.filePath is set,
        // that file preselected; otherwise its defaults stay.
        String controlFlag = BaseSignDialog.getControlFlag();
        try
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setApproveButtonText(MessageManager.getMessage(messageKeys[1]));
            if(controlFlag == null)
            {
                chooser.setDialogTitle(MessageManager.getMessage(messageKeys[2]));
                if(frame.filePath != null)
                    chooser.setSelectedFile(new File(frame.filePath));
            }
            int choice = chooser.showSaveDialog(owner);
            // Only an approved choice saves; cancelling or closing the chooser writes nothing.
            if(choice == JFileChooser.APPROVE_OPTION)
                frame.saveFile(chooser.getSelectedFile());
        }
        catch(Exception e)
        {
            // Any exception, from the chooser or from saveFile, ends here: the box titled by
            // messageKeys[0] shows the exception's message, which may be null.
            DialogFactory.createInfoDialog(owner, MessageManager.getMessage(messageKeys[0]), e.getMessage()).setVisible(true);
            e.printStackTrace();
        }
    }

    final BaseSignDialog owner;
    final BaseSignDialog frame;
    private static final String messageKeys[];

    // Decodes the length-prefixed, xor-masked message keys.
    static
    {
        // Unfilled entries stay empty strings rather than null, so getMessage never receives a
        // null key.
        String as[] = new String[3];
        java.util.Arrays.fill(as, "");
        int n = 0;
        String s = "";
        int length = s.length();
        char chunkLength = '\032';
        int pos = -1;
        while(length > 0)
        {
            pos++;
            char ac[] = s.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch(k % 7)
                {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 12;
                    break;
                }
                // Each char is XORed with 13 combined with a mask chosen by its index modulo 7, so
                // the pattern repeats every seven chars.
                ac[k] ^= 13 ^ mask;
                k++;
            } while(k < ac.length);
            as[n++] = (new String(ac)).intern();
            pos += chunkLength;
            if(pos >= length)
                break;
            chunkLength = s.charAt(pos);
        }
        messageKeys = as;
    }
}
