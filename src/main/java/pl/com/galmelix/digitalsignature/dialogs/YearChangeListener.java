package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The year spinner of a {@link DateTimeDialog}: fits the day spinner to the chosen month and year.
 */
class YearChangeListener implements ChangeListener {

	private final DateTimeDialog dialog;

	YearChangeListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e) {
		DateTimeDialog.forwardChange(dialog, e);
	}
}
