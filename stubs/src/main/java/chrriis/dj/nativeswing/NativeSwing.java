/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.NativeSwing (not on Maven Central). The real
 * initialize() hooks the native components into Swing's component hierarchy; the Swing stand-ins need
 * nothing of it.
 */
package chrriis.dj.nativeswing;

public class NativeSwing {

	private NativeSwing() {
	}

	public static void initialize() {
	}
}
