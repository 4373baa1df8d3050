package pl.com.galmelix.digitalsignature.util;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;

/**
 * Node renderer for certificate tree.
 */
public class CertificateTreeCellRenderer extends DefaultTreeCellRenderer {

  /**
   * Automatically generated serial version UID for class: <code>CertificateTreeCellRenderer</code>.
   */
  private static final long serialVersionUID = 2856250994249451999L;

  /**
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
      boolean expanded, boolean leaf, int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    int inverseFlag = CertificateDisplay.getInverseDisplayFlag();
    DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) value;
    Object userObject = currentNode.getUserObject();
    if (inverseFlag == 0) {
      if (!(userObject instanceof CertificateInfoWrapper)) {
        if (true) {
          throw new IllegalArgumentException();          
        }
      }
    }
    
    if (inverseFlag == 0) {
      userObject = currentNode.getUserObject();  
    }
    
    CertificateInfoWrapper cw = (CertificateInfoWrapper) userObject;
    StringBuffer buffer = new StringBuffer();
    buffer.append(labels[0]);
    buffer.append(labels[1]);
    buffer.append(cw.getBasicSubject());
    buffer.append(labels[2]);
    buffer.append(labels[3]);
    setText(buffer.toString());
    setIcon(CertificateDisplay.getCertificateIcon(cw.getCertType(), 16));
    if (inverseFlag == 0) {
      setDisabledIcon(getIcon());
      return this;
    }
    
    throw new IllegalArgumentException();
  }
  
  /**
   * Class texts. 
   */
  private static final String[] labels;
  static {
    String[] texts = new String[4];
    java.util.Arrays.fill(texts, "");
    int[] mask = new int[] {116, 1, 76, 64, 107, 76, 82};
    int count = decodeTexts("", 6, 62, mask, texts, 0);
    decodeTexts("", 4, 47, mask, texts, count);
    labels = texts;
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
