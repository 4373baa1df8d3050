package pl.com.galmelix.system.support;

/**
 * Tells {@link pl.com.galmelix.digitalsignature.util.viewer.FileHandlerRegistry} whether the web-browser
 * viewer can be used.
 */
public class ViewerSupport {

	private ViewerSupport() {
	}

	/**
	 * @return true: the browser component is a Swing panel here (stubs/), it needs no native library
	 */
	public static boolean isAvailable() {
		return true;
	}
}
