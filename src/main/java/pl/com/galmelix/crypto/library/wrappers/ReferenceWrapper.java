package pl.com.galmelix.crypto.library.wrappers;

/**
 * One reference of a signature: data inside the signature document, or data found under a key (its URI).
 */
public class ReferenceWrapper {

	private final boolean dataInside;
	private final String dataKey;

	public ReferenceWrapper(boolean dataInside, String dataKey) {
		this.dataInside = dataInside;
		this.dataKey = dataKey;
	}

	public boolean isDataInside() {
		return dataInside;
	}

	public String getDataKey() {
		return dataKey;
	}
}
