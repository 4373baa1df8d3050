package pl.com.galmelix.app.config;

/**
 * Switches of the program's configuration.
 */
public class AppConfig {

	private AppConfig() {
	}

	/**
	 * @return false: the PDF viewer's toolbar shows its warning only once an image has been opened
	 */
	public static boolean isWarningEnabled() {
		return false;
	}
}
