package pl.com.galmelix.e.base64;

/**
 * Switch read by the Base64 buffers; off in normal runs.
 */
public class Flags {

	public static boolean enabled = false;
}
