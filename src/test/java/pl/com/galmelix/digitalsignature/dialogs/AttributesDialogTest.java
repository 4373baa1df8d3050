/*
 * Signs an empty document with the test token's first key and verifies it. Three attribute rows
 * built from the verified signature are shown in an AttributesDialog. The test checks the row
 * count and order, that clicking a row puts its value into the text area, and that the close
 * button disposes the dialog.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import static pl.com.galmelix.TestSupport.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.library.SignatureEngine;
import pl.com.galmelix.crypto.library.wrappers.AttributesWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.TokenCertificateChecker;

/**
 * The attributes of a signature made with the SoftHSM2 token that the build makes under target/token.
 */
public class AttributesDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Signs a document with the token's first key and verifies the signature. */
	private SignatureWrapper signature() throws Exception {
		// The settings must list the token before the checker loads.
		useToken();
		TokenCertificateChecker checker = new TokenCertificateChecker();
		checker.load(false);
		checker.getPrimaryCertificates(true, null)[0].unLock(token("pin").toCharArray());
		KeyCertInfo key = checker.getPrimaryCertificates(true, null)[0];
		// newFile creates an empty file, so an empty document is signed.
		File document = folder.newFile("contract.txt");
		File signature = new File(folder.getRoot(), "contract.txt.xml");
		SignatureEngine.sign(document, signature, key.getPrivateKey(), key.getCert());
		return SignatureEngine.verify(signature);
	}

	@Test
	public void showsTheAttributesOfASignature() throws Exception {
		SignatureWrapper signature = signature();
		// Three rows in order, Id, SigningTime and Signer, each taking its value twice.
		AttributesWrapper[] attributes = {
				new AttributesWrapper("Id", signature.getSignatureElement(), signature.getSignatureElement()),
				new AttributesWrapper("SigningTime", signature.getSigningTime().toString(),
						signature.getSigningTime().toString()),
				new AttributesWrapper("Signer", signature.getCertificateSubject(), signature.getCertificateSubject()) };
		AttributesDialog[] dialog = new AttributesDialog[1];
		// Built and shown in one event-thread task, which returns only because this dialog does
		// not block in setVisible.
		SwingUtilities.invokeAndWait(() -> {
			dialog[0] = new AttributesDialog(new JDialog(), false, "Attributes", attributes);
			dialog[0].setVisible(true);
		});
		JTable table = field(dialog[0], "table");
		assertEquals(3, table.getRowCount());
		// Rows keep the array's order, so row 1 is SigningTime.
		assertEquals("SigningTime", table.getValueAt(1, 0));

		SwingUtilities.invokeAndWait(() -> {
			// Selects the third row (index 2) and sends a single click inside it: y is 5 plus two
			// row heights, for example 37 with 16-pixel rows.
			table.setRowSelectionInterval(2, 2);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5 + 2 * table.getRowHeight(),
					1, false));
		});
		// The click must copy that row's value, the signer subject, into the value area.
		assertEquals(signature.getCertificateSubject(), ((JTextArea) field(dialog[0], "valueArea")).getText());
		JButton close = field(dialog[0], "closeButton");
		SwingUtilities.invokeAndWait(() -> close.doClick());
		// The close button must dispose the dialog.
		assertFalse(dialog[0].isDisplayable());
	}
}
