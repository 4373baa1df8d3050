package pl.com.galmelix.xml.policy;

/**
 * Whether the document of a signing window may be signed.
 */
public interface SigningPolicy {

	boolean isSigningAllowed();
}
