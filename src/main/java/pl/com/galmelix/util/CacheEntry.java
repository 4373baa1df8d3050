package pl.com.galmelix.util;

import java.io.Serializable;

/**
 * Represents an entry in the ExpiringCache.
 */
class CacheEntry implements Serializable {

	final ExpiringCache owner;
	
	public Object key = null;
	
	public Object value = null;
	
	public long timestamp = 0;
	
	/**
	 * Creates an entry holding the given key, value and time of insertion.
	 */
	public CacheEntry(ExpiringCache owner, Object key, Object value, 
			long timestamp) {
		this.owner = owner;
		this.key = key;
		this.value = value;
		this.timestamp = timestamp;
	}
	
	private static final long serialVersionUID = -5943973600217735632L;
	
}
