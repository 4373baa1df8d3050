package pl.com.galmelix.digitalsignature.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The month spinner of a {@link DateTimeDialog}: fits the day spinner to the chosen month and year.
 */
class MonthChangeListener implements ChangeListener {

	private final DateTimeDialog dialog;

	MonthChangeListener(DateTimeDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent e) {
		DateTimeDialog.forwardChange(dialog, e);
	}
}
