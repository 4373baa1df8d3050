package pl.com.galmelix.system.env;

/**
 * The environment the program runs in.
 */
public class Environment {

	private Environment() {
	}

	/**
	 * @return false: the program runs as a desktop program of its own, not inside another window's host
	 */
	public static boolean isEmbedded() {
		return false;
	}
}
