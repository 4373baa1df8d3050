package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public abstract class BaseDialog extends JDialog {
  private static final long serialVersionUID = 1L;

  static private BaseDialog[] instances;

  public BaseDialog(JDialog owner, boolean modal) {
    super(owner, modal);
  }

  public BaseDialog(JFrame owner, boolean modal) {
    super(owner, modal);
  }

  public BaseDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }

  public BaseDialog(JDialog owner, boolean modal, String title) {
    this(owner, modal);

    this.setTitle(title);
  }

  public BaseDialog(JFrame owner, boolean modal, String title) {
    this(owner, modal);

    this.setTitle(title);
  }

  protected void bindEscapeKey() {
    JRootPane rootPane = this.getRootPane();

    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), strings[1]);
    // get the ActionMap from the JRootPane
    ActionMap actionMap = rootPane.getActionMap();
    actionMap.put(strings[0], new EscapeKeyAction(this, this));
  }

  public void centerOver(JFrame caller) {
    this.setLocation(
        (int) caller.getLocation().getX() + (caller.getWidth() - this.getWidth()) / 2, 
        (int) caller.getLocation().getY() + (caller.getHeight()- this.getHeight())/ 2
        );
  }

  public void centerOver(JDialog caller) {
    this.setLocation(
        (int) caller.getLocation().getX() + (caller.getWidth() - this.getWidth()) / 2, 
        (int) caller.getLocation().getY()  + (caller.getHeight()- this.getHeight())/ 2
        );
  }

  public static void setInstances(BaseDialog[] instances) {
    BaseDialog.instances = instances;
  }

  public static BaseDialog[] getInstances() {
    return instances;
  }

  private final static String[] strings;
  static {
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    BaseDialog[] dialogs = new BaseDialog[2];
    int count = 0;
    String block = "";
    int blockLength = "".length();
    BaseDialog.setInstances(dialogs);
    // strings are stored as consecutive chunks, each preceded by its length
    char chunkLength = '\u0006';
    int pos = -1;
    while (blockLength > 0) {
      pos++;
      char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 79;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 38;
            break;
          case 3:
            mask = 31;
            break;
          case 4:
            mask = 34;
            break;
          case 5:
            mask = 39;
            break;
          default:
            mask = 42;
            break;
        }
        chars[j] = (char) (chars[j] ^ (5 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < blockLength) {
        chunkLength = block.charAt(pos);
        continue;
      }
      break;
    }
    strings = decoded;
  }
}
