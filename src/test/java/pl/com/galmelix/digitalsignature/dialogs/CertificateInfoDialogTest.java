package pl.com.galmelix.digitalsignature.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class CertificateInfoDialogTest {

	private CertificateInfoDialog dialog;

	private <T> T field(String name) throws Exception {
		Field f = CertificateInfoDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		T value = (T) f.get(dialog);
		return value;
	}

	private void press(String button) throws Exception {
		JButton b = field(button);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog.dispose());
	}

	@Test
	public void licenceIsAcceptedOnlyAfterScrollingToItsEnd() throws Exception {
		SwingUtilities.invokeAndWait(() -> dialog = new CertificateInfoDialog(new JFrame(), false, null, true));
		assertFalse(((JButton) field("okButton")).isEnabled());
		assertTrue(((JButton) field("cancelButton")).isEnabled());
		assertFalse(((JButton) field("acceptButton")).isEnabled());
		// CertificateInfoDialog:615 reads the licence from the hidden resource path texts[17] in the hidden charset texts[0]
		Assume.assumeTrue(dialog.getAgreementText().length() > 0);

		SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
		JScrollPane scroll = field("agreementScroll");
		SwingUtilities.invokeAndWait(() -> scroll.getVerticalScrollBar().setValue(0));
		assertFalse(((JButton) field("acceptButton")).isEnabled());
		SwingUtilities.invokeAndWait(() -> scroll.getVerticalScrollBar().setValue(scroll.getVerticalScrollBar().getMaximum()));
		press("acceptButton");
		assertTrue(((JButton) field("okButton")).isEnabled());
		JPasswordField password = field("passwordField");
		SwingUtilities.invokeAndWait(() -> password.setText("secret"));
		press("okButton");
		assertArrayEquals("secret".toCharArray(), dialog.getPassword());
	}
}
