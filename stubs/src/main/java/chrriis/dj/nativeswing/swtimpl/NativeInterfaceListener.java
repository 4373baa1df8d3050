/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.swtimpl.NativeInterfaceListener (not on Maven
 * Central): told when the native interface is initialised, opened and closed.
 */
package chrriis.dj.nativeswing.swtimpl;

public interface NativeInterfaceListener {

	void nativeInterfaceInitialized();

	void nativeInterfaceOpened();

	void nativeInterfaceClosed();
}
