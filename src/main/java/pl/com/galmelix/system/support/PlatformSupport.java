package pl.com.galmelix.system.support;

/**
 * Tells {@link pl.com.galmelix.digitalsignature.util.viewer.FileHandlerRegistry} whether the Windows-only
 * mapping of the browser viewer can be used.
 */
public class PlatformSupport {

	private PlatformSupport() {
	}

	/**
	 * @return true: the browser component is a Swing panel here (stubs/), it runs on every platform
	 */
	public static boolean isSupported() {
		return true;
	}
}
