package pl.com.galmelix.crypto.library;

/**
 * A processor of the tree nodes' tasks. None is current in the program's runs: {@link #getCurrent()} is the flag
 * that the helper's tree reads.
 */
public class TaskProcessor {

	private TaskProcessor() {
	}

	/**
	 * @return null: no processor is current
	 */
	public static TaskProcessor getCurrent() {
		return null;
	}
}
