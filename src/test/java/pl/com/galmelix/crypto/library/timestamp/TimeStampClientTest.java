package pl.com.galmelix.crypto.library.timestamp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.bouncycastle.tsp.TimeStampToken;
import org.junit.Test;

import tsa.TimeStampServer;

public class TimeStampClientTest {

	@Test
	public void timeStampIsObtainedAndVerified() throws Exception {
		TimeStampServer server = new TimeStampServer(0);
		try {
			byte[] data = "document".getBytes("UTF-8");
			long before = System.currentTimeMillis() - 1000;
			TimeStampToken token = new TimeStampClient(server.getUrl()).getTimeStamp(data);
			assertTrue(TimeStampClient.verify(token, data).getTimeStampTime().getTime() >= before);
			try {
				TimeStampClient.verify(token, "other".getBytes("UTF-8"));
				fail("a token verified against other data");
			} catch (org.bouncycastle.tsp.TSPException e) {
				// expected
			}
		} finally {
			server.stop();
		}
	}

	@Test(expected = IOException.class)
	public void serverDownIsReported() throws Exception {
		TimeStampServer server = new TimeStampServer(0);
		String url = server.getUrl();
		server.stop();
		new TimeStampClient(url).getTimeStamp(new byte[] { 1 });
	}
}
