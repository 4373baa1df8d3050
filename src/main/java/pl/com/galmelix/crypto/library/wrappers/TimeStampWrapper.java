/*
 * Holds the generation time of a checked timestamp token, as TimeStampClient.verify returns it.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;

/**
 * A verified timestamp of a signature.
 */
public class TimeStampWrapper {

	private final Date timeStampTime;

	public TimeStampWrapper(Date timeStampTime) {
		this.timeStampTime = timeStampTime;
	}

	public Date getTimeStampTime() {
		return timeStampTime;
	}
}
