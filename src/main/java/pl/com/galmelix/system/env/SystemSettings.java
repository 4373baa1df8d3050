package pl.com.galmelix.system.env;

/**
 * How the program tells the user of its errors.
 */
public class SystemSettings {

	private SystemSettings() {
	}

	/**
	 * @return false: an error message names what went wrong
	 */
	public static boolean hideErrorDetails() {
		return false;
	}
}
