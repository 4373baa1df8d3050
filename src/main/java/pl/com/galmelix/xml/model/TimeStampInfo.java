package pl.com.galmelix.xml.model;

import org.bouncycastle.tsp.TimeStampToken;

/**
 * An RFC 3161 timestamp found in a signature document.
 */
public class TimeStampInfo {

	private final TimeStampToken timeStampToken;

	public TimeStampInfo(TimeStampToken timeStampToken) {
		this.timeStampToken = timeStampToken;
	}

	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}
}
