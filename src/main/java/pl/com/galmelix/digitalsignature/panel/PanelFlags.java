package pl.com.galmelix.digitalsignature.panel;

/**
 * A switch of the {@link SignaturePanel}: the panel builds its tree and details only while the flags are set, as
 * they are from the start.
 */
public class PanelFlags {

	private static int[] flags = new int[5];

	private PanelFlags() {
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] flags) {
		PanelFlags.flags = flags;
	}
}
