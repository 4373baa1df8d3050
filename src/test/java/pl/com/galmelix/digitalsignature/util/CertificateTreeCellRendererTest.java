/*
 * Renders a node that holds certificate info and checks that the label includes the subject. The
 * returned component is cast to JLabel, so the renderer has to hand back a label.
 */
package pl.com.galmelix.digitalsignature.util;

import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;

public class CertificateTreeCellRendererTest {

	@Test
	public void aCertificateNodeShowsItsSubject() {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(
				new CertificateInfoWrapper("CN=First Signer", SupportedCertificateType.QUALIFIED));
		JLabel label = (JLabel) new CertificateTreeCellRenderer().getTreeCellRendererComponent(new JTree(node), node,
				false, false, true, 0, false);
		assertTrue(label.getText().contains("CN=First Signer"));
	}
}
