/*
 * Wraps the certificate dialog's rows and column names in a DefaultTableModel whose cells all
 * report as not editable, so the table only shows its data.
 */
package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.table.DefaultTableModel;

/**
 * The read-only table of the {@link CertificateDialog}.
 */
class CertificateTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	final CertificateDialog dialog;

	CertificateTableModel(CertificateDialog dialog, Object[][] data, String[] columns) {
		super(data, columns);
		this.dialog = dialog;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return (false);
	}
}
