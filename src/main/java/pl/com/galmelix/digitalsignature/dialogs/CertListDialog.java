/*
 * Lists CertificateEntry rows and edits the settings' hardware providers through three buttons.
 * Each button carries its message key, and onButton branches on that key. updateCertificates is
 * the only place the list is replaced, and it clears the selection each time, so the selected
 * indexes refer to the current list. Removal writes the kept entries to the settings before the
 * rows are rebuilt. The static accessors findCertIndex and getSelectedCerts expose the list and
 * the selection to other package code.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.CertificateEntry;
import pl.com.galmelix.crypto.settings.Settings;

/**
 * The PKCS#11 libraries of the settings, a row each (name, path). A click selects or deselects a row; "remove" drops
 * the selected libraries from the settings, "add" opens the {@link HardwareProviderDialog}.
 */
public class CertListDialog extends BaseDialog {

	private static final long serialVersionUID = 1L;

	private List<CertificateEntry> certificates;
	/**
	 * Indexes into certificates of the selected rows; a HashSet, so a row counts as selected at
	 * most once.
	 */
	private final Collection<Integer> selectedCerts = new HashSet<Integer>();
	private final JPanel listPanel = new JPanel(new GridLayout(0, 1));

	public CertListDialog(JDialog owner, boolean modal, List<CertificateEntry> certificates) {
		// The dialog reuses the owner's title, so owner must be non-null.
		super(owner, modal, owner.getTitle());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(createButton("certList.add"));
		buttonPanel.add(createButton("certList.remove"));
		buttonPanel.add(createButton("certList.close"));
		getContentPane().add(new JScrollPane(listPanel), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Rows are built and packed before bindEscapeKey and centerOver, so centering uses the
		// final size.
		updateCertificates(certificates);
		bindEscapeKey();
		centerOver(owner);
	}

	/**
	 * The key is both the message key for the label and the command that onButton branches on.
	 */
	private JButton createButton(final String key) {
		JButton button = new JButton(MessageManager.getMessage(key));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onButton(key);
			}
		});
		return (button);
	}

	private void onButton(String key) {
		Settings settings = Settings.getInstance();
		// With no settings instance every button just closes the dialog, so add and remove never
		// touch null settings.
		if (key.equals("certList.close") || settings == null) {
			dispose();
		} else if (key.equals("certList.add")) {
			// The add dialog is modal, so this call blocks until it closes; this branch does not
			// rebuild the rows afterwards.
			new HardwareProviderDialog(this, true, settings.getSigning().getHardwareProviders()).setVisible(true);
		} else {
			// Any key other than close and add means remove: keep each entry whose index is not
			// selected. Example: three entries with {1} selected keep entries 0 and 2.
			List<CertificateEntry> kept = new ArrayList<CertificateEntry>();
			for (int i = 0; i < certificates.size(); i++) {
				if (!selectedCerts.contains(i)) {
					kept.add(certificates.get(i));
				}
			}
			// The rows are rebuilt only after setLibraries succeeds; on IOException the old rows
			// and selection stay as they were.
			try {
				settings.getSigning().getHardwareProviders().setLibraries(kept);
				updateCertificates(kept);
			} catch (IOException e) {
				// settings that can't be written keep their libraries
			}
		}
	}

	/**
	 * Shows the list of libraries anew, none selected.
	 */
	public void updateCertificates(List certificates) {
		// The raw List is cast per element to CertificateEntry below, so any other element type
		// fails with ClassCastException.
		this.certificates = certificates;
		// Clearing here keeps old indexes from pointing into the new list.
		selectedCerts.clear();
		listPanel.removeAll();
		for (Object o : certificates) {
			CertificateEntry entry = (CertificateEntry) o;
			JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.setBackground(getDefaultBackground());
			row.add(new JLabel(entry.getName()));
			// The second label shows only the path part of the library URL.
			row.add(new JLabel(entry.getLibrary().getPath()));
			row.addMouseListener(new CertListItemListener(this));
			listPanel.add(row);
		}
		// pack resizes the dialog to fit the new set of rows.
		pack();
	}

	/**
	 * Colors come from the current look and feel's list colors, so rows match a JList's normal and
	 * selected backgrounds.
	 */
	static Color getDefaultBackground() {
		return (UIManager.getColor("List.background"));
	}

	static Color getSelectedBackground() {
		return (UIManager.getColor("List.selectionBackground"));
	}

	/**
	 * @return the row of the library, or null
	 */
	static Integer findCertIndex(CertListDialog dialog, URL library) {
		// Matches on the URL path alone, so URLs differing only in protocol or host count as the
		// same library; the first match wins.
		for (int i = 0; i < dialog.certificates.size(); i++) {
			if (dialog.certificates.get(i).getLibrary().getPath().equals(library.getPath())) {
				return (i);
			}
		}
		return (null);
	}

	/**
	 * Returns the live set rather than a copy, so callers change the dialog's selection directly.
	 */
	static Collection<Integer> getSelectedCerts(CertListDialog dialog) {
		return (dialog.selectedCerts);
	}
}
