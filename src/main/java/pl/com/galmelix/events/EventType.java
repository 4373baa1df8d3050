package pl.com.galmelix.events;

/**
 * The events of the program that go to the event log.
 */
public enum EventType {

	/** the user cancelled choosing a certificate */
	CERTIFICATE_SET_CANCEL,
	/** the user confirmed a PIN */
	PIN_OK
}
