package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galmelix.digitalsignature.util.CertificateData;

/**
 * One verified signature, as the wizard, the signature tree and the details show it. A counter-signature has
 * the signature it signs as its parent.
 */
public class SignatureWrapper {

	private SignatureType signatureType = SignatureType.DETACHED;
	private String certificateSubject;
	private CertificateData signingCertificate;
	private URI signatureFile;
	private byte[] signatureBuffer;
	private String signatureElement;
	private Date signingTime;
	private TimeStampWrapper signatureTimeStamp;
	private TimeStampWrapper archiveTimeStamp;
	private SignatureWrapper parent;
	private final List<ReferenceWrapper> referenceWrappers = new ArrayList<ReferenceWrapper>();

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public String getCertificateSubject() {
		return certificateSubject;
	}

	public void setCertificateSubject(String certificateSubject) {
		this.certificateSubject = certificateSubject;
	}

	public CertificateData getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(CertificateData signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	/**
	 * @return the file the signature was read from, or null when it was read from {@link #getSignatureBuffer()}
	 */
	public URI getSignatureFile() {
		return signatureFile;
	}

	public void setSignatureFile(URI signatureFile) {
		this.signatureFile = signatureFile;
	}

	public byte[] getSignatureBuffer() {
		return signatureBuffer;
	}

	/**
	 * @return the Id of the signature's element in its document
	 */
	public String getSignatureElement() {
		return signatureElement;
	}

	public void setSignatureElement(String signatureElement) {
		this.signatureElement = signatureElement;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	public TimeStampWrapper getSignatureTimeStamp() {
		return signatureTimeStamp;
	}

	public void setSignatureTimeStamp(TimeStampWrapper signatureTimeStamp) {
		this.signatureTimeStamp = signatureTimeStamp;
	}

	public TimeStampWrapper getArchiveTimeStamp() {
		return archiveTimeStamp;
	}

	public boolean isCounterSignature() {
		return parent != null;
	}

	public SignatureWrapper getParent() {
		return parent;
	}

	public void setParent(SignatureWrapper parent) {
		this.parent = parent;
	}

	public List<ReferenceWrapper> getReferenceWrappers() {
		return referenceWrappers;
	}
}
