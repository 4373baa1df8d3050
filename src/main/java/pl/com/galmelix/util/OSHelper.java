package pl.com.galmelix.util;

/**
 * The operating system the program runs on.
 */
public class OSHelper {

	private OSHelper() {
	}

	/**
	 * @return the name of the operating system, or null if it is not known
	 */
	public static String getOS() {
		return (System.getProperty("os.name"));
	}

	public static boolean isWindows() {
		return (getOS().startsWith("Windows"));
	}

	public static boolean isMac() {
		return (getOS().startsWith("Mac"));
	}

	/**
	 * @return whether the system is a Unix other than macOS (Linux, BSD, Solaris, ...)
	 */
	public static boolean isUnix() {
		return (!isWindows() && !isMac());
	}
}
