package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.JDialog;
import javax.swing.UIManager;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.CertificateDisplay;

/**
 * Creates the certificate dialogs.
 */
public class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * Shows the details of the certificate in a modal {@link CertificateDialog}.
	 */
	public static void showCertificateDetails(JDialog owner, KeyCertInfo cert) {
		new CertificateDialog(owner, true, CertificateDisplay.toCertificateData(cert)).setVisible(true);
	}

	/**
	 * @return a modal PIN dialog for the key, with the texts of the message keys and OK / Cancel buttons
	 */
	public static PinDialog createPinDialog(JDialog owner, KeyCertInfo cert, String titleKey, String promptKey,
			boolean showNotice, boolean hideOptions) {
		return (new PinDialog(owner, true, MessageManager.getMessage(titleKey), MessageManager.getMessage(promptKey),
				UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText"),
				cert, showNotice, hideOptions));
	}
}
