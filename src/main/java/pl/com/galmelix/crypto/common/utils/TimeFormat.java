package pl.com.galmelix.crypto.common.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates and times as the program shows them (signing and timestamp times).
 */
public class TimeFormat {

	private TimeFormat() {
	}

	/**
	 * @return the date and time in the default locale's medium style
	 */
	public static String format(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
	}
}
