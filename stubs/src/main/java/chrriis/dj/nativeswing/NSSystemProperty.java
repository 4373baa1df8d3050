/*
 * Stand-in for DJ Native Swing's chrriis.dj.nativeswing.NSSystemProperty (not on Maven Central):
 * a system property that DJ Native Swing reads. Only what the program calls.
 */
package chrriis.dj.nativeswing;

public class NSSystemProperty {

	public static final NSSystemProperty DEPLOYMENT_TYPE = new NSSystemProperty("nativeswing.deployment.type");

	private final String name;

	private NSSystemProperty(String name) {
		this.name = name;
	}

	/**
	 * @return the value of the system property, null when it is not set
	 */
	public String get() {
		return System.getProperty(name);
	}
}
