/*
 * Keeps three independent process-wide boolean switches (verbose, strict and trace), each false
 * until set, behind static getters and setters. The class holds only the values and does not act
 * on them itself.
 */
package pl.com.galmelix.digitalsignature.util;

public class SignatureFlags {

	private static boolean verboseEnabled = false;

	private static boolean strictEnabled = false;

	private static boolean traceEnabled = false;

	
	public static boolean getVerboseEnabled() {
		return verboseEnabled;
	}
	
	public static void setVerboseEnabled(boolean enabled) {
		verboseEnabled = enabled;
	}

	public static void setStrictEnabled(boolean enabled) {
		strictEnabled = enabled;
	}

	public static boolean getStrictEnabled() {
		return strictEnabled;
	}

	public static void setTraceEnabled(boolean enabled) {
		traceEnabled = enabled;
	}
	
	public static boolean getTraceEnabled() {
		return traceEnabled;
	}
}
