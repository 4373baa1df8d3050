package pl.com.galmelix.xml.model;

/**
 * A signer's certificate: the certificate itself when the document holds it, else the file that holds it.
 */
public class CertificateInfo extends DataRef {

	public CertificateInfo(Object content, FileRef file) {
		super(content, file);
	}
}
