/*
 * Toggles the selection of a clicked certificate list item panel. The panel's second component is
 * read as a label holding a file path. That path is turned into a URL and looked up in the owning
 * dialog to get a certificate index. In design mode the index is added to or removed from the
 * dialog's selected set, and the background switches between the selected and default colours. A
 * design-mode click that finds no index changes nothing.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JLabel;
import javax.swing.JPanel;

class CertListItemListener
  extends MouseAdapter
{
  final CertListDialog dialog;
  
  CertListItemListener(CertListDialog certListDialog)
  {
    dialog = certListDialog;
  }
  
  @Override
  public void mouseClicked(MouseEvent e) {
    boolean isDesign = CertificateSelectionDialog.isDesignMode();
    JPanel certListItem = (JPanel)e.getSource();
    
    int componentCount = certListItem.getComponentCount();
    boolean isSelecting;
    if (isDesign) {
      // Panels with at most one child have no path label at index 1, so they are ignored.
      if (componentCount <= 1) {
        return;
      }
      // An item still showing the default background gets selected, any other one deselected
      isSelecting = certListItem.getBackground().equals(CertListDialog.getDefaultBackground());
    }
    else {
      isSelecting = componentCount != 0;
    }
    
    if (isSelecting)
    {
      JLabel pathLabel = (JLabel)certListItem.getComponents()[1];
      
      Integer certIndex;
      try {
        certIndex = CertListDialog.findCertIndex(dialog, 
          new File(pathLabel.getText()).toURL());
        if (isDesign) {
          if (certIndex != null) {
            CertListDialog.getSelectedCerts(dialog).add(certIndex);
          }
          else {
            return;
          }
        }
        certListItem.setBackground(CertListDialog.getSelectedBackground());
      } catch (MalformedURLException e1) {
        e1.printStackTrace();
      }
      
      // Outside design mode there is no early return, so the block below also runs and sets the
      // background back to the default colour.
      if (isDesign) {
        return;
      }
    }
    
    JLabel pathLabel = (JLabel)certListItem.getComponents()[1];
    
    Integer certIndex;
    try {
      certIndex = CertListDialog.findCertIndex(dialog, 
        new File(pathLabel.getText()).toURL());
      if (isDesign) {
        if (certIndex != null) {
          CertListDialog.getSelectedCerts(dialog).remove(certIndex);
        }
        else
          return;
      }
      certListItem.setBackground(CertListDialog.getDefaultBackground());
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }
  }
}
