/*
 * Argument checks that throw IllegalArgumentException carrying the argument's name.
 * ResourceManager reads the enabled flag to choose its branches.
 */
package pl.com.galmelix.util;

/**
 * Argument checks shared by the utility and dialog classes.
 */
public class ParameterValidator {

	public static boolean enabled = false;

	private ParameterValidator() {
	}

	public static void assertNotNull(String name, Object value) {
		if (value == null) {
			throw new IllegalArgumentException(name);
		}
	}

	public static void assertNotEmpty(String name, String value) {
		if (value == null || value.length() == 0) {
			throw new IllegalArgumentException(name);
		}
	}

	/**
	 * Both bounds are inclusive: assertRange("n", 5, 1, 5) passes, and a value of 6 throws.
	 */
	public static void assertRange(String name, long value, long min, long max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException(name);
		}
	}
}
