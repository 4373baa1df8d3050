package pl.com.galmelix.events;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The event log of the program, written through java.util.logging.
 */
public class EventLogger {

	private static final Logger logger = Logger.getLogger(EventLogger.class.getName());

	private EventLogger() {
	}

	public static void log(Level level, EventType event) {
		logger.log(level, event.name());
	}
}
