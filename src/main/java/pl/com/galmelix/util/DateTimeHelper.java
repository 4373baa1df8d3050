package pl.com.galmelix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for dates and times.
 */
public class DateTimeHelper {

	private DateTimeHelper() {
	}

	/**
	 * @return the date written with the SimpleDateFormat pattern
	 */
	public static String toString(Date date, String pattern) {
		return (new SimpleDateFormat(pattern).format(date));
	}
}
