/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.NSOption (not on Maven Central):
 * an option given to a native component's constructor. Only what the program calls.
 */
package chrriis.dj.nativeswing;

public class NSOption {

	private final String name;

	public NSOption(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
