package pl.com.galmelix.digitalsignature.util.viewer;

/**
 * Empties the loader's preview panel on the event thread.
 */
class ClearPanelTask implements Runnable {

	private final SignatureViewLoader loader;

	ClearPanelTask(SignatureViewLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.owner.removeAll();
	}
}
