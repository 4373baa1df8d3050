/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.swtimpl.NativeInterface (not on Maven Central).
 * The real one starts and stops the SWT side that hosts the native components; here there is no native
 * side, so open() and close() only keep the state and tell the listeners.
 */
package chrriis.dj.nativeswing.swtimpl;

import java.util.ArrayList;
import java.util.List;

public class NativeInterface {

	private static final List<NativeInterfaceListener> listeners = new ArrayList<NativeInterfaceListener>();

	private static boolean initialized;

	private static boolean open;

	private NativeInterface() {
	}

	public static synchronized void addNativeInterfaceListener(NativeInterfaceListener listener) {
		listeners.add(listener);
	}

	public static synchronized void open() {
		if (open) {
			return;
		}
		open = true;
		for (NativeInterfaceListener listener : new ArrayList<NativeInterfaceListener>(listeners)) {
			if (!initialized) {
				listener.nativeInterfaceInitialized();
			}
			listener.nativeInterfaceOpened();
		}
		initialized = true;
	}

	public static synchronized void close() {
		if (!open) {
			return;
		}
		open = false;
		for (NativeInterfaceListener listener : new ArrayList<NativeInterfaceListener>(listeners)) {
			listener.nativeInterfaceClosed();
		}
	}
}
