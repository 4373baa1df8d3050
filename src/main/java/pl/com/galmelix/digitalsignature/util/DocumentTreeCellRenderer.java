package pl.com.galmelix.digitalsignature.util;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.gui.resources.ResourceLoader;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;

/**
 * Displays documents in tree.
 */
public class DocumentTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Automatically generated serial version UID for class: <code>DocumentTreeCellRenderer</code>.
   */
  private static final long serialVersionUID = -4985344769638620889L;
  /**
   * File icon.
   */
  private Icon fileIcon;
  /**
   * Signature icon.
   */
  private Icon signatureIcon;

  /**
   * Default constructor. Initializes icons.
   */
  public DocumentTreeCellRenderer() {
    super();
    fileIcon = new ImageIcon(ResourceLoader.getResource(iconPaths[1]));
    signatureIcon = new ImageIcon(ResourceLoader.getResource(iconPaths[0]));
  }
  /**
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    Color fg = null;
    JLabel label = null;
    Object userObject = null;
    int inverseFlag = CertificateDisplay.getInverseDisplayFlag();
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) value;
    
    // check for signed document or unsigned document
    boolean condition = currentNode.getUserObject() instanceof File;
    
    if (inverseFlag == 0 && condition) { 
    
      File file = (File) currentNode.getUserObject();
      label = new JLabel(file.getName(), fileIcon, SwingConstants.LEFT);
      
    } else {
      
      if (inverseFlag == 0) {
        condition = currentNode.getUserObject() instanceof SignatureWrapper;
      }
      
      if (inverseFlag == 0 && condition) {
        SignatureWrapper signature = (SignatureWrapper) currentNode.getUserObject();
        label = new JLabel(signature.getCertificateSubject(), signatureIcon, SwingConstants.LEFT);  
      } else {
        
        if (inverseFlag == 0) {
          userObject = currentNode.getUserObject();  
          condition = userObject instanceof String;
        }
        
        if (condition) {
          String text = (String) currentNode.getUserObject();
          label = new JLabel(text, fileIcon, SwingConstants.LEFT);
        } else {
          label = new JLabel((String) currentNode.getUserObject(), SwingConstants.LEFT);
        }
        
      }
      
    }

    if (inverseFlag == 0) {
      
      label.setOpaque(true);
      
      if (isSelected) {
        
        if (inverseFlag == 0) {
          fg = fg != null ? fg : getTextSelectionColor();
        }
        
        label.setForeground(fg);
        label.setBackground(getBackgroundSelectionColor());
        
        if (inverseFlag == 0) {
          return label;
        }
        
      }
      
    }
    
    if (inverseFlag == 0) {
      fg = fg != null ? fg : getTextNonSelectionColor();
    }
    
    label.setForeground(fg);
    label.setBackground(getBackgroundNonSelectionColor());

    return label;
  }
  
  /**
   * Icon paths.
   */
  private static final String[] iconPaths;
  static {
    String[] texts = new String[2];
    java.util.Arrays.fill(texts, "");
    decodeTexts("", 21, 67, new int[] {31, 74, 52, 13, 15, 39, 42}, texts, 0);
    iconPaths = texts;
  }

  /**
   * Decodes packed texts: every chunk is XOR-ed with the key and a rotating mask,
   * the length of each following chunk is stored just before it.
   *
   * @param data packed texts
   * @param firstLength length of the first chunk
   * @param key chunk key
   * @param mask rotating mask
   * @param target array receiving the decoded texts
   * @param start first index to fill in target
   * @return index following the last filled one
   */
  private static int decodeTexts(String data, int firstLength, int key, int[] mask,
      String[] target, int start) {
    int count = start;
    int length = firstLength;
    int position = 0;
    while (data.length() > 0) {
      char[] chars = data.substring(position, position + length).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return count;
      }
      length = data.charAt(position);
      position++;
    }
    return count;
  }
}
