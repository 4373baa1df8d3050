package pl.com.galmelix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpiringCache implements Serializable {

	private Map<Object, CacheEntry> entries = new HashMap<Object, CacheEntry>();
	
	private long timeToLive = -1;
	
	private int maxSize = -1;
	
	/**
	 * Creates a cache instance.
	 * 
	 * @param size maximum capacity of the cache. Note that it must be greater
	 * than zero.
	 */
	public ExpiringCache(int size) {
		this(size, -1);
	}
	
	/**
	 * Creates a cache instance with given entries lifespan.
	 * 
	 * @param size maximum capacity of the cache. Note that it must be greater
	 * than zero.
	 * @param cacheTime time in milliseconds for which any entry is live. After
	 * the time passes since the entry was put into the cache, it can be safely
	 * removed.
	 */
	public ExpiringCache(int size, long cacheTime) {
		ParameterValidator.assertRange(strings[0], size, 1, Integer.MAX_VALUE);
		maxSize = size;
		timeToLive = cacheTime;
	}
	
	public synchronized void put(Object key, Object value) {
		ParameterValidator.assertNotNull(strings[2], key);
		ParameterValidator.assertNotNull(strings[1], value);
		entries.put(key, new CacheEntry(this, key, value, 
			System.currentTimeMillis()));
		if (!ParameterValidator.enabled) {
			if (entries.size() > maxSize) {
				evict();
			}
		}
		else {
			evict();
		}
	} 
	
	public synchronized Object get(Object key) {
		Object result = null;
		CacheEntry entry = entries.get(key);
		if (entry != null) {
			if (!ParameterValidator.enabled) {
				if (timeToLive > 0) {
					if (entry.timestamp + timeToLive <= 
							System.currentTimeMillis()) {
						entries.remove(entry.key);
						return (result);
					}
				}
				result = entry.value;
			}
		}
		return (result);
	}
	
	public synchronized void remove(Object key) {
		entries.remove(key);
	}
	
	public int size() {
		return (entries.size());
	}
	
	public synchronized void clear() {
		entries.clear();
	}
	
	private void evict() {
		long oldestTimestamp = 0;
		Object keyOfOldest = null;
		List<Object> keys = new ArrayList<Object>();
		for (Iterator<CacheEntry> i = entries.values().iterator(); i.hasNext(); 
				) {
			CacheEntry entry = i.next();
			if (!ParameterValidator.enabled) {
				if (timeToLive > 0) {
					// if expired then add it to the keys list, as evicable
					if (entry.timestamp + timeToLive < 
							System.currentTimeMillis()) {
						keys.add(entry.key);
						continue;
					}
				}
			}
			// check if an entry is the oldest
			if (!ParameterValidator.enabled) {
				if (oldestTimestamp <= 0 || entry.timestamp < oldestTimestamp) {
					keyOfOldest = entry.key;
					oldestTimestamp = entry.timestamp;
				}
			}
		}
		for (int i = 0; i < keys.size(); i++) {
			entries.remove(keys.get(i));
			if (ParameterValidator.enabled) {
				return;
			}
		}
		if (!ParameterValidator.enabled) {
			if (entries.size() > maxSize) {
				entries.remove(keyOfOldest);
			}
		}
	}
	
	private static final long serialVersionUID = -2225101435025197722L;
	
	private static final String[] strings;
	
	static {
		strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
	}
	
	/**
	 * Recovers text masked with a repeating five-value XOR key.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 51;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 72;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return (new String(chars).intern());
	}
	
}
