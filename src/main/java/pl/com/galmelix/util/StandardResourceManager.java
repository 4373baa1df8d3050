package pl.com.galmelix.util;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Texts that come with the platform for the default locale.
 */
public class StandardResourceManager {

	private StandardResourceManager() {
	}

	/**
	 * @return the names of the twelve months, January first
	 */
	public static String[] getMonths() {
		return (Arrays.copyOf(DateFormatSymbols.getInstance().getMonths(), 12));
	}
}
