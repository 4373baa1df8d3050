/*
 * Loads a library on a background thread for its owning certificate selection dialog. Progress
 * display, the retry question and the final step are all posted to the Swing event thread, while
 * loading runs on this thread. A failed load asks the user whether to retry, and only a confirmed
 * answer starts another attempt. Exceptions are logged through the owner's logger when there is
 * one, reported with an error message chosen by exception type, and end the thread without
 * retrying.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.io.IOException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.util.StringUtil;

class LibraryLoaderThread extends Thread {

  /**
   * The dialog whose loader, logger, prompt and loaded flag are read and written through static
   * accessors.
   */
  final CertificateSelectionDialog owner;
  boolean silent = false;
  
  public LibraryLoaderThread(final CertificateSelectionDialog owner, boolean silent) {
    this.owner = owner;
    this.silent = silent;
  }
  
  @Override
  public void run() {
    // Resetting the flag makes every run begin with a real load attempt.
    CertificateSelectionDialog.setLoaded(owner, false); 
    SwingUtilities.invokeLater(new CreateProgressRunnable(this));
    // The loop repeats only after a successful load or a confirmed retry; every other path falls
    // out of the labelled block to the finish step.
    while (true) {
      attempt:
      if (!CertificateSelectionDialog.isLoaded(owner)) {
        
        SwingUtilities.invokeLater(new ShowProgressRunnable(this));

        try {
          CertificateSelectionDialog.setLoaded(owner, CertificateSelectionDialog.getLoader(owner).load(silent));

          if (CertificateSelectionDialog.isLoaded(owner)) {
            // On the next pass the flag is set, so the block is skipped and the thread finishes.
            continue;
          }

          try {
            // invokeAndWait blocks this thread until the prompt has run, so its answer can be read
            // in the finally clause.
            SwingUtilities.invokeAndWait(new RetryPromptRunnable(this));
          } catch (Exception e) {
            if (CertificateSelectionDialog.getLogger(owner) != null)
              CertificateSelectionDialog.getLogger(owner).log(Level.SEVERE, MessageManager.getMessage(strings[2]), e);
            // The finally clause still runs before this jump takes effect.
            break attempt;
          } finally {
            // ponowna proba tylko po potwierdzeniu, w przeciwnym razie konczymy bez zglaszania bledu
            if (!CertificateSelectionDialog.getPrompt(owner).isConfirmed()) {
              break attempt;
            }
            CertificateSelectionDialog.setPrompt(owner, null);
          }
          continue;
        } catch (IOException e) {
          if (CertificateSelectionDialog.getLogger(owner) != null)
            CertificateSelectionDialog.getLogger(owner).log(Level.SEVERE, MessageManager.getMessage(strings[7]), e);
          
          String message = e.getMessage();
          // A case-insensitive substring match against a fixed fragment picks the more specific
          // message with a suffix appended; an empty or null message takes the general branch.
          if (!StringUtil.isEmpty(message) && message.toUpperCase().indexOf(strings[6].toUpperCase()) >= 0) {
            CertificateSelectionDialog.showError(owner, MessageManager.getMessage(strings[9]) + strings[4]);
          } else {
            CertificateSelectionDialog.showError(owner, MessageManager.getMessage(strings[10]));
          }
        } catch (UnsatisfiedLinkError e) {
          if (CertificateSelectionDialog.getLogger(owner) != null)
            CertificateSelectionDialog.getLogger(owner).log(Level.SEVERE, MessageManager.getMessage(strings[5]), e);
          
          String message = e.getMessage();
          if (!StringUtil.isEmpty(message) && message.toUpperCase().indexOf(strings[3].toUpperCase()) >= 0) {
            CertificateSelectionDialog.showError(owner, MessageManager.getMessage(strings[8]) + strings[0]);
          } else {
            CertificateSelectionDialog.showError(owner, MessageManager.getMessage(strings[1]));
          }
        } catch (Throwable e) {
          if (CertificateSelectionDialog.getLogger(owner) != null)
            CertificateSelectionDialog.getLogger(owner).log(Level.SEVERE, MessageManager.getMessage(strings[5]), e);
          CertificateSelectionDialog.showError(owner, MessageManager.getMessage(strings[1]));
        }
      }

      // Queued on the event thread as the single exit from run.
      SwingUtilities.invokeLater(new FinishRunnable(this));            
      return;
    }
  }

  /**
   * Texts used as message keys, match fragments and suffixes in run, addressed by position.
   */
  static private final String[] strings;
  static {
    // napisy zapisane w dwoch blokach jako kolejne fragmenty poprzedzone dlugoscia
    String[] decoded = new String[11];
    // Every slot is non-null even when fewer chunks are read.
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String block = "";
    int blockLength = "".length();
    char chunkLength = '\u0015';
    int key = 59;
    // Starts at -1 because each pass first steps over the length character.
    int pos = -1;
    boolean secondBlock = false;
    while (blockLength > 0) {
      pos++;
      char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 53;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 99;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 113;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 39;
            break;
        }
        // Each character is XORed with the block key combined with a mask that cycles on index
        // modulo 7.
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < blockLength) {
        chunkLength = block.charAt(pos);
        continue;
      }
      // The first block is followed by a second one with its own key and starting length; after
      // the second, reading stops.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      block = "";
      blockLength = "".length();
      chunkLength = '$';
      key = 38;
      pos = -1;
    }
    strings = decoded;
  }
}
