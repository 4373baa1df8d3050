package pl.com.galmelix.crypto.library;

/**
 * The kind of a certificate as the program classifies it.
 */
public enum SupportedCertificateType {

	/** qualified certificate */
	QUALIFIED,
	/** qualified by its statements, not confirmed against a trusted list */
	QUALIFIED_NON_CONFIRMED,
	/** ordinary certificate */
	NONQUALIFIED,
	/** ordinary certificate of a personal identity document */
	NONQUALIFIED_OSOBISTY,
	/** key on a token that is not logged in: its certificate is not read yet */
	LOCKED,
	/** not classified */
	NON_DETERMINED
}
