/*
 * Renders certificates, signatures and certificate types as HTML fragments, icons and display
 * names for the user interface. Every string it needs is read by index from a label table that the
 * static initializer builds once. Some labels are message keys resolved through MessageManager,
 * and others are written straight into the output or into resource names. The static sessions
 * array acts as a shared switch: while it is non-null, each certificate type gets its own branch,
 * and while it is null, a shorter path is taken. KeyCertInfo input is turned into CertificateInfo
 * by createCertInfo and then rendered by certDataHtmlWithFlags.
 */
package pl.com.galmelix.digitalsignature.util;

import java.math.BigInteger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.images.ImageResources;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.certdialog.CertificateEntry;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLSizeAttributes;
import pl.com.galmelix.util.html.HTMLTableAttributes;
import pl.com.galmelix.util.html.HTMLTextAttributes;

public class CertificateHtml {

	/**
	 * Display name for NONQUALIFIED certificates. Like the three names below it, it is resolved
	 * once in the static initializer, so it does not change afterwards, unlike the titles that
	 * other methods look up on every call.
	 */
	private final static String nonQualifiedName;

	private final static String personalName;

	private final static String qualifiedName;

	private final static String unknownName;

	/**
	 * Shared switch read by every rendering method; only whether it is null matters here. The
	 * static initializer sets it to a two-element array, and setSessions can replace it or set it
	 * to null, which changes the output of all later calls.
	 */
	private static CertificateEntry[] sessions;

	/**
	 * Table of 55 strings filled by the static initializer; the numeric indexes used throughout
	 * the class refer to the order in which the entries are produced there.
	 */
	private final static String[] labels;

	// Decodes the label table from its two encoded parts
	static {
		// count is the next free slot in the 55-entry table and advances once per decoded piece.
		String[] decoded = new String[55];
		int count = 0;
		// Assigned before decoding, so the class starts with sessions non-null unless setSessions
		// is called later.
		setSessions(new CertificateEntry[2]);
		String data = "";
		int dataLength = data.length();
		// First piece of the first part is 4 characters long and is decoded with key 73; the
		// second part restarts with a first piece of 23 and key 14.
		int partLength = 4;
		int position = -1;
		int key = 73;
		boolean lastPart = false;
		while (true) {
			// Skips the length character in front of each piece; starting at -1 makes the first
			// piece begin at index 0.
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles through seven values by index modulo 7; for example, index 8
				// gives 8 % 7 = 1, so mask 119, and with key 73 the character is XORed with 73 ^
				// 119 = 62.
				switch (index % 7) {
					case 0:
						mask = 3;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 63;
						break;
					case 3:
						mask = 103;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 76;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal labels share one String instance.
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength) {
				// The character right after a piece holds the length of the next piece.
				partLength = data.charAt(position);
			}
			else if (lastPart) {
				break;
			}
			else {
				data = "";
				dataLength = data.length();
				partLength = 23;
				position = -1;
				key = 14;
				lastPart = true;
			}
		}
		labels = decoded;
		nonQualifiedName = MessageManager.getMessage(labels[49]);
		personalName = MessageManager.getMessage(labels[4]);
		qualifiedName = MessageManager.getMessage(labels[54]);
		unknownName = MessageManager.getMessage(labels[37]);
	}
	
	private CertificateHtml() {
		// not used
	}

	public static Icon getStatusIcon(int size) {
		// Resource name is label 38, then the size in decimal, then label 41, so size 16 inserts
		// "16" between them.
		return ResourceManager.getIcon(labels[38] + size + labels[41]);
	}

	public static String getTitle() {
		return MessageManager.getMessage(labels[16]);
	}

	/**
	 * With sessions, QUALIFIED, NONQUALIFIED and NONQUALIFIED_OSOBISTY each get their own icon,
	 * and every other type gets the labels[35] one; without sessions, every type except QUALIFIED,
	 * NONQUALIFIED included, falls to labels[35].
	 */
	public static Icon getCertificateIcon(SupportedCertificateType type, int size) {
		Icon result;
		if (getSessions() != null && type == SupportedCertificateType.QUALIFIED) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[52] + size + labels[3]));
		}
		else if (getSessions() != null && type == SupportedCertificateType.NONQUALIFIED) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[23] + size + labels[3]));
		}
		// without sessions only QUALIFIED takes this branch
		else if (type == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[9] + size + labels[3]));
		}
		
		else {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[35] + size + labels[3]));
		}
		return result;
	}

	/**
	 * Same type selection as getCertificateIcon, but with fixed resource names instead of a size.
	 */
	public static Icon getDefaultCertificateIcon(SupportedCertificateType type) {
		Icon result;
		if (getSessions() != null && type == SupportedCertificateType.QUALIFIED) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[5]));
		}
		else if (getSessions() != null && type == SupportedCertificateType.NONQUALIFIED) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[53]));
		}
		// without sessions only QUALIFIED takes this branch
		else if (type == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[11]));
		}
		
		else {
			result = new ImageIcon(ImageResources.getResourceUrl(labels[36]));
		}
		return result;
	}

	/**
	 * The negated nesting gives the same order as the icon methods: QUALIFIED, NONQUALIFIED,
	 * NONQUALIFIED_OSOBISTY, then unknown. Without sessions, QUALIFIED maps to personalName and
	 * every other type maps to unknownName.
	 */
	public static String getCertificateTypeName(SupportedCertificateType type) {
		String result;
		if (getSessions() == null || type != SupportedCertificateType.QUALIFIED) {
			if (getSessions() == null || type != SupportedCertificateType.NONQUALIFIED) {
				// without sessions only QUALIFIED takes this branch
				if (type == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
					result = personalName;
				}
				else {
					result = unknownName;
				}
			}
			else {
				result = nonQualifiedName;
			}
		}
		else {
			result = qualifiedName;
		}
		return result;
	}

	/**
	 * With sessions, writes label 22, the name, label 12, then label 1 or a space depending on
	 * bold, followed by the value and label 27; the call writes nothing at all when either name or
	 * value is empty. Without sessions, the name and bold are ignored, and label 1 plus a space
	 * are written only when the name is empty.
	 */
	private static void appendField(
		StringBuffer buff,
		String fieldName,
		String fieldValue,
		boolean bold
	) {
		if (getSessions() != null) {
			if(StringUtil.isEmpty(fieldName) || StringUtil.isEmpty(fieldValue)) {
				return;
			}
			buff.append(labels[22]);
			buff.append(fieldName);
			buff.append(labels[12]);
			if(bold) {
				buff.append(labels[1]);
			} 
			else {
				buff.append(" ");
			}
		}
		// without sessions only the value is written
		else if (StringUtil.isEmpty(fieldName)) {
			buff.append(labels[1]);
			buff.append(" ");
		}
		else {
			buff.append(" ");
		}
		buff.append(fieldValue);
		buff.append(labels[27]);
	}

	/**
	 * Wraps the chosen title field and optional issuer field between labels 24 and 44. Without
	 * sessions, the built buffer is not returned and the result is the wystawcaWewnetrzny argument
	 * itself, so certInfoTitle, which passes null in that case, gets null.
	 */
	public static String buildHeader(
		String slotOwner,
		String wystawcaWewnetrzny,
		SupportedCertificateType certificateType,
		String title
	) {
		StringBuffer sb = new StringBuffer();
		sb.append(labels[24]);
		if (getSessions() != null && certificateType == SupportedCertificateType.QUALIFIED) {
			// Each title field joins the caller's title, a space and the type-specific message,
			// and uses slotOwner as its value.
			appendField(
				sb,
				title + " " + MessageManager.getMessage(labels[17]),
				slotOwner,
				true
			);

		}
		else if (getSessions() != null && certificateType == SupportedCertificateType.NONQUALIFIED) {
			appendField(
				sb,
				title + " " + MessageManager.getMessage(labels[10]),
				slotOwner,
				true
			);

		}
		// without sessions only QUALIFIED takes this branch
		else if (certificateType == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			appendField(
				sb,
				title + " " + MessageManager.getMessage(labels[39]),
				slotOwner,
				true
			);
			// without sessions the default title follows as well
			if (getSessions() == null) {
				appendField(
					sb,
					title + " " + MessageManager.getMessage(labels[43]),
					slotOwner,
					true
				);
			}

		}
		
		else {
			appendField(
				sb,
				title + " " + MessageManager.getMessage(labels[43]),
				slotOwner,
				true
			);

		}
		// The issuer field is written only with sessions and a non-null wystawcaWewnetrzny;
		// appendField also drops it when it is empty.
		if (wystawcaWewnetrzny != null && getSessions() != null) {
			appendField(
				sb,
				MessageManager.getMessage(labels[33]),
				wystawcaWewnetrzny,
				true
			);
		}
		if (getSessions() != null) {
			sb.append(labels[44]);
			return sb.toString();
		}
		return wystawcaWewnetrzny;
	}

	/**
	 * The personalName parameter shadows the static field of the same name. The name must be
	 * non-empty, checked with label 45 as the first argument. The issuer block is shown only with
	 * sessions and a non-empty issuer, and LOCKED issuers get the label 51 text attributes.
	 */
	private static String buildDetailsHtml(
		String personalName,
		String issuerName,
		String serial,
		SupportedCertificateType certificateType
	) {
		ParameterValidator.assertNotEmpty(labels[45], personalName);
		HTMLBuilder result = new HTMLBuilder();
		String personalTitle = null;
		if (getSessions() != null && certificateType == SupportedCertificateType.QUALIFIED) {
			personalTitle = MessageManager.getMessage(labels[17]);

		}
		else if (getSessions() != null && certificateType == SupportedCertificateType.NONQUALIFIED) {
			personalTitle = MessageManager.getMessage(labels[10]);

		}
		// without sessions only QUALIFIED takes this branch
		else if (certificateType == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			personalTitle = MessageManager.getMessage(labels[39]);

		}
		
		else {
			personalTitle = MessageManager.getMessage(labels[13]);

		}
		result.addText(personalTitle, HtmlStyles.LABEL);
		result.addBR();
		result.addText(personalName);
		if (!StringUtil.isEmpty(issuerName) && getSessions() != null) {
			result.addBR(2);
			result.addText(MessageManager.getMessage(labels[33]), HtmlStyles.LABEL);
			result.addBR();
			if (certificateType == SupportedCertificateType.LOCKED) {
				result.addText(issuerName, new HTMLTextAttributes(labels[51]));
			}
			else {
				result.addText(issuerName);
			}
		}
		// without sessions the issuer decides whether the serial is shown
		if (StringUtil.isEmpty(getSessions() != null ? serial : issuerName) == false) {
			result.addBR(2);
			result.addText(MessageManager.getMessage(labels[30]), HtmlStyles.LABEL);
			result.addNBSP(3);
			result.addText(serial);
			// Follows the decimal serial with label 28 and its hex form; an unparsable serial
			// gives an empty hex part.
			result.addText(labels[28] + serialToHex(serial) + "");
		}
		return result.toHTMLString();
	}

	/**
	 * Uses the extended subject and issuer, whereas getCertificateDataSummary uses the basic ones.
	 */
	public static String getCertificateSummary(KeyCertInfo certInfo) {
		return buildDetailsHtml(
			certInfo.getExtendedSubject(),
			certInfo.getExtendedIssuer(),
			certInfo.getSerial(),
			certInfo.getCertificateType()
		);
	}

	public static String getCertificateDataSummary(CertificateInfo ci) {
		return buildDetailsHtml(
			ci.getBasicSubject(),
			ci.getBasicIssuer(),
			ci.getSerial(),
			ci.getCertificateType()
		);
	}

	public static String certDataDetailsHtml(CertificateInfo ci) {
		// Rejects a null ci before anything is read from it.
		ParameterValidator.assertNotNull(labels[0], ci);
		HTMLBuilder result = new HTMLBuilder();
		String personalName = "";
		// The personal-name prefix, with its trailing space, is used only with sessions; otherwise
		// the title is the message alone.
		if (getSessions() != null && ci.getPersonalName() != null) {
			personalName = ci.getPersonalName() + " ";
		}
		String personalTitle;
		if (getSessions() != null && ci.getCertificateType() == SupportedCertificateType.QUALIFIED) {
			personalTitle = personalName + MessageManager.getMessage(labels[34]);
		}
		else if (getSessions() != null && ci.getCertificateType() == SupportedCertificateType.NONQUALIFIED) {
			personalTitle = personalName + MessageManager.getMessage(labels[47]);
		}
		// without sessions only QUALIFIED takes this branch
		else if (ci.getCertificateType() == (getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			personalTitle = personalName + MessageManager.getMessage(labels[7]);
		}
		else {
			personalTitle = personalName + MessageManager.getMessage(labels[42]);
		}
		result.addText(personalTitle, HtmlStyles.LABEL);
		result.addBR();
		result.addText(ci.getBasicSubject());
		result.addBR(2);
		result.addText(MessageManager.getMessage(labels[19]), HtmlStyles.LABEL);
		result.addBR();
		result.addText(ci.getBasicIssuer());
		result.addBR(2);
		result.addText(MessageManager.getMessage(labels[26]), HtmlStyles.LABEL);
		result.addNBSP(3);
		result.addText(ci.getSerial());
		result.addText(labels[48] + serialToHex(ci.getSerial()) + "");
		result.addBR(2);
		result.addText(MessageManager.getMessage(labels[50]) + "", HtmlStyles.LABEL);
		// With sessions, non-LOCKED certificates show the not-before date formatted with label 29,
		// and LOCKED ones show label 8. Without sessions, label 8 is written without the three
		// spaces in front.
		if (getSessions() != null) {
			result.addNBSP(3);
			if (ci.getCertificateType() != SupportedCertificateType.LOCKED) {
				result.addText(DateTimeHelper.toString(ci.getValidityNotBefore(), labels[29]));
			}
			else {
				result.addText(labels[8]);
			}
		}
		else {
			result.addText(labels[8]);
		}
		result.addBR();
		result.addText(MessageManager.getMessage(labels[20]) + "", HtmlStyles.LABEL);
		// Mirrors the not-before block, but formats with label 25 and uses label 14 as the fixed
		// text.
		if (getSessions() != null) {
			result.addNBSP(3);
			if (ci.getCertificateType() != SupportedCertificateType.LOCKED) {
				result.addText(DateTimeHelper.toString(ci.getValidityNotAfter(), labels[25]));
			}
			else {
				result.addText(labels[14]);
			}
		}
		else {
			result.addText(labels[14]);
		}
		return result.toHTMLString();
	}

	/**
	 * With sessions and a non-LOCKED certificate, the header shows subject and issuer; otherwise
	 * it shows the slot name with no issuer.
	 */
	public static String certInfoTitle(KeyCertInfo certInfo) {
		if (getSessions() != null && certInfo.getCertificateType() != SupportedCertificateType.LOCKED) {
			return buildHeader(
				certInfo.getBasicSubject(),
				certInfo.getBasicIssuer(),
				certInfo.getCertificateType(),
				certInfo.getCertOrigin()
			);
		}

		else {
			return buildHeader(
				certInfo.getSlotName(),
				null,
				certInfo.getCertificateType(),
				certInfo.getCertOrigin()
			);
		}
			
	}
	
	public static CertificateInfo createCertInfo(KeyCertInfo ki) {
		// A null ki returns null only when sessions are set. Locked entries become
		// CertificateInfo.createLocked(), and others copy all ten KeyCertInfo values.
		if (getSessions() != null && ki == null) {
			return null;
		}
		CertificateInfo cardCert = null;
		if (!ki.isLocked()) {
			cardCert = new CertificateInfo(
				ki.getBasicSubject(),
				ki.getExtendedSubject(),
				ki.getBasicIssuer(),
				ki.getExtendedIssuer(),
				ki.getSerial(),
				ki.getCertificateType(),
				ki.getCert(),
				ki.getValidityNotBefore(),
				ki.getValidityNotAfter(),
				ki.getCertOrigin()
			);
		} 
		else {
			cardCert = CertificateInfo.createLocked();
		}
		return cardCert;
	}

	/**
	 * Parses the serial as base-10 BigInteger and hex-encodes its two's-complement bytes, so "255"
	 * gives the bytes 0x00 and 0xFF because a sign byte is kept. A null or non-numeric serial is
	 * caught and gives "".
	 */
	private static String serialToHex(String serial) {
		String result = null;
		try {
			result = ByteArrayUtil.toHexString((new BigInteger(serial)).toByteArray());
		} 
		catch (Exception e) {
			result = "";
		}
		return result;
	}

	/**
	 * Shows issuer, serial and validity.
	 */
	public static String certInfoHtml(KeyCertInfo ki, int width) {
		return certInfoHtmlWithFlags(ki, width, true, true, true);
	}

	public static String certInfoHtmlWithFlags(KeyCertInfo ki, int width, boolean wystawca, boolean seryjny, boolean waznoscCert) {
		// A null result from createCertInfo passes through, and certDataHtmlWithFlags then returns
		// null.
		CertificateInfo cardCert = createCertInfo(ki);
		return certDataHtmlWithFlags(
			cardCert,
			width,
			wystawca,
			seryjny,
			waznoscCert
		);
	}

	/**
	 * Renders into a one-cell table of the given width. The wystawca, seryjny and waznoscCert
	 * flags gate the issuer, serial and validity blocks when sessions are set.
	 */
	public static String certDataHtmlWithFlags(
		CertificateInfo ci,
		int width,
		boolean wystawca,
		boolean seryjny,
		boolean waznoscCert
	) {
		if (ci == null) {
			return null;
		}
		HTMLBuilder result = new HTMLBuilder();
		result.openTABLE(new HTMLTableAttributes(Integer.toString(width), null));
		result.openTR();
		result.openTD();
		String personalTitle = "";
		String personalName = "";

		// With sessions, a present personal name is prefixed with a trailing space; without
		// sessions, the raw value is used as is.
		if (CertificateHtml.getSessions() != null) {
			if (ci.getPersonalName() != null) {
				personalName = ci.getPersonalName() + " ";
			}
			
		}
		else {
			personalName = ci.getPersonalName();
		}
		
		if (CertificateHtml.getSessions() != null && ci.getCertificateType() == SupportedCertificateType.QUALIFIED) {
			personalTitle = personalName + MessageManager.getMessage(labels[17]);
		}
		else if (CertificateHtml.getSessions() != null && ci.getCertificateType() == SupportedCertificateType.NONQUALIFIED) {
			personalTitle = personalName + MessageManager.getMessage(labels[10]);
		}
		// without sessions only QUALIFIED takes this branch
		else if (ci.getCertificateType() == (CertificateHtml.getSessions() != null ? SupportedCertificateType.NONQUALIFIED_OSOBISTY : SupportedCertificateType.QUALIFIED)) {
			personalTitle = personalName + MessageManager.getMessage(labels[39]);
		}
		else {
			personalTitle = personalName + MessageManager.getMessage(labels[13]);
		}
		result.addText(personalTitle, HtmlStyles.LABEL);
		result.addBR();
		result.addText(ci.getBasicSubject());
		// Without sessions, the issuer and serial blocks are never shown, whatever the flags say.
		if (CertificateHtml.getSessions() != null && wystawca) {
			result.addBR(2);
			result.addText(MessageManager.getMessage(labels[33]), HtmlStyles.LABEL);
			result.addBR();
			result.addText(ci.getBasicIssuer());
		}
		if (CertificateHtml.getSessions() != null && seryjny) {
			result.addBR(2);
			result.addText(MessageManager.getMessage(labels[30]), HtmlStyles.LABEL);
			result.addNBSP(3);
			result.addText(ci.getSerial());
			result.addText(labels[28] + serialToHex(ci.getSerial()) + "");
		}
		// without sessions the issuer flag decides on the validity dates
		if ((CertificateHtml.getSessions() != null ? waznoscCert : wystawca)
			&& (ci.getCertificateType() != SupportedCertificateType.LOCKED)
		) {
			String ważnyOd = "";
			String ważnyDo = "";
			result.addBR(2);
			ważnyOd = MessageManager.getMessage(labels[21]) + "";
			result.addText(ważnyOd, HtmlStyles.LABEL);
			result.addNBSP(3);
			result.addText(
				DateTimeHelper.toString(ci.getValidityNotBefore(), labels[25])
			);
			// validyNotAfter
			result.addBR();
			ważnyDo = MessageManager.getMessage(labels[31]) + "";
			result.addText(ważnyDo, HtmlStyles.LABEL);
			result.addNBSP(3);
			result.addText(
				DateTimeHelper.toString(ci.getValidityNotAfter(), labels[25])
			);
		}
		result.closeTD();
		result.closeTR();
		result.closeTABLE();
		
		return result.toHTMLString();
		
	}

	/**
	 * Same as certDataHtml with every block enabled.
	 */
	public static String certDataHtml(CertificateInfo ci, int width) {
		return certDataHtmlWithFlags(ci, width, true, true, true);
	}

	public static String signatureHtml(SignatureWrapper wrapper, int width) {
		// Rejects a null wrapper before anything is rendered.
		ParameterValidator.assertNotNull(labels[32], wrapper);
		HTMLBuilder result = new HTMLBuilder();
		result.openTABLE();
		result.openTR();
		result.openTD(new HTMLSizeAttributes(width));
		result.addText(MessageManager.getMessage(labels[18]) + "", HtmlStyles.LABEL);
		// With sessions, a counter-signature appends label 46 and the label 6 message after the
		// signature type; without sessions, only the type is written.
		if (CertificateHtml.getSessions() != null) {
			result.addNBSP(3);
			if (wrapper.isCounterSignature()) {
				result.addText(
					wrapper.getSignatureType().toString() + labels[46] +
						MessageManager.getMessage(labels[6]) + ""
				);

			}
			
			else {
					result.addText(wrapper.getSignatureType().toString());
			}

		}
		else {
			result.addText(wrapper.getSignatureType().toString());
		}
		result.addBR();
		result.addText(MessageManager.getMessage(labels[2]) + "", HtmlStyles.LABEL);
		result.addNBSP(3);
		result.addText(wrapper.getCertificateSubject());
		result.addBR();
		result.addText(
			MessageManager.getMessage(labels[40]) + "", HtmlStyles.LABEL
		);

		// With sessions, the time-stamp time is formatted with label 25, or label 15 is written
		// when there is no time stamp; without sessions, label 15 is always written, with no
		// leading spaces.
		if (CertificateHtml.getSessions() != null) {
			result.addNBSP(3);
			if (wrapper.getSignatureTimeStamp() != null) {
				result.addText(
					DateTimeHelper.toString(
						wrapper.getSignatureTimeStamp().getTimeStampTime(),
						labels[25]
					)
				);

			}
			else {
				result.addText(labels[15]);
			}

		}
		else {
			result.addText(labels[15]);
		}
		
		result.closeTD();
		result.closeTR();
		result.closeTABLE();
		return result.toHTMLString();
	}
	
	/**
	 * Stores the given array reference as the shared switch; passing null moves every method onto
	 * its reduced path for all later calls.
	 */
	public static void setSessions(CertificateEntry[] ce) {
		sessions = ce;
	}

	public static CertificateEntry[] getSessions() {
		return sessions;
	}
	
}
