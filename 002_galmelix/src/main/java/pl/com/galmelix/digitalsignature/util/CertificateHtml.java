/*
 * Builds the HTML fragments, titles and icons that show certificates, keys and signatures in the
 * GUI. Most public methods choose a localized label or an icon by SupportedCertificateType:
 * QUALIFIED, NONQUALIFIED and NONQUALIFIED_OSOBISTY each get their own, and any other value gets a
 * fallback. Resource keys and markup fragments come from the texts table, which the static
 * initializer fills. Key-based entry points either convert a KeyCertInfo to a CertificateInfo or
 * read its subject, issuer and serial directly, then pass them to a shared builder that appends
 * labelled lines through HTMLBuilder. Every serial line shows the decimal serial followed by its
 * hex form from toHexSerial.
 */
package pl.com.galmelix.digitalsignature.util;

import java.math.BigInteger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.gui.resources.IconLoader;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLSizeAttributes;
import pl.com.galmelix.util.html.HTMLTableAttributes;
import pl.com.galmelix.util.html.HTMLTextAttributes;

/**
 * Holds only static members; the private constructor stops callers from creating instances.
 */
public class CertificateHtml {
	
	/**
	 * Filled once by the static block. Every lookup below uses a fixed index into this table, so
	 * changing the order of its entries changes every label, key and fragment that depends on it.
	 */
	private final static String[] texts;
	
	// Decodes the packed, XOR-masked string table; the char after each entry gives the next entry's length.
	static {
		// The table has 55 slots and count grows by one per entry. Both passes together must yield
		// at most 55 entries, or the store throws ArrayIndexOutOfBoundsException.
		String[] table = new String[55];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Only the first entry has a fixed length, 6. After that, the char that follows each entry
		// gives the length of the next one.
		int partLength = 6;
		int pos = -1;
		int key = 87;
		boolean lastPart = false;
		while (true) {
			pos++;
			// Trace: pos starts at -1, so pos++ gives 0 and chars 0 to 5 are read. pos += 6 makes
			// it 6, and the length char is read at index 6. The next pos++ moves to 7, which skips
			// that length char.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				// The mask repeats every 7 chars within an entry, so j = 8 uses the case-1 mask.
				// Each char is XORed with key ^ mask, and the key is set per pass.
				switch (j % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 76;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 112;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 77;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			pos += partLength;
			// If data remains, the char at pos is the next entry's length and the loop continues.
			// Otherwise the pass has ended.
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// lastPart limits the loop to exactly two passes. When the first segment runs out, the
			// loop switches to the second segment with length 3 and key 13. When the second runs
			// out, the loop stops.
			if (lastPart)
				break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			partLength = 3;
			pos = -1;
			key = 13;
		}
		texts = table;
	}
	
	private CertificateHtml() {
		//static
	}
	
	/**
	 * The resource name is a table prefix, then size as a decimal number, then a table suffix.
	 */
	public static Icon getCertIcon(int size) {
		return ResourceManager.getIcon(texts[17]+size+texts[14]);
	}
	
	public static String getDialogTitle() {
		return MessageManager.getMessage(texts[20]);
	}
	
	/**
	 * Embeds size in the icon name, unlike getCertificateIcon. LOCKED, null and any other unlisted
	 * type fall through to the default icon.
	 */
	public static Icon getCertificateIconIndexed(SupportedCertificateType certType, int size) {
		if (certType == SupportedCertificateType.QUALIFIED)
			return new ImageIcon(IconLoader.loadIcon(texts[9]+size+texts[51]));
		else if (certType == SupportedCertificateType.NONQUALIFIED)
			return new ImageIcon(IconLoader.loadIcon(texts[54]+size+texts[51]));
		else if (certType == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			return new ImageIcon(IconLoader.loadIcon(texts[33]+size+texts[51]));
		return new ImageIcon(IconLoader.loadIcon(texts[44]+size+texts[51]));
	}
	
	public static Icon getCertificateIcon(SupportedCertificateType certType) {
		if (certType == SupportedCertificateType.QUALIFIED)
			return new ImageIcon(IconLoader.loadIcon(texts[37]));
		else if (certType == SupportedCertificateType.NONQUALIFIED)
			return new ImageIcon(IconLoader.loadIcon(texts[2]));
		else if (certType == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			return new ImageIcon(IconLoader.loadIcon(texts[3]));
		return new ImageIcon(IconLoader.loadIcon(texts[46]));
	}
	
	/**
	 * These run after the static block because static initializers execute in textual order.
	 * Moving these fields above that block would read texts while it is still null.
	 */
	private final static String nonQualifiedLabel = MessageManager.getMessage(texts[15]);
	private final static String personalLabel = MessageManager.getMessage(texts[8]);
	private final static String qualifiedLabel = MessageManager.getMessage(texts[49]);
	private final static String otherLabel = MessageManager.getMessage(texts[43]);
	
	/**
	 * Returns labels that were resolved once, during class initialization, rather than calling
	 * MessageManager on each call.
	 */
	public static String getCertificateLabel(SupportedCertificateType certType) {
		if (certType == SupportedCertificateType.QUALIFIED)
			return qualifiedLabel;
		else if (certType == SupportedCertificateType.NONQUALIFIED)
			return nonQualifiedLabel;
		else if (certType == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			return personalLabel;
		return otherLabel;
	}
	
	/**
	 * Appends nothing at all, not even markup, when the label or the value is empty.
	 */
	private static void appendField(StringBuffer buffer, String lbl, String value, boolean startNewLine) {
		if (StringUtil.isEmpty(lbl))
			return;
		if (StringUtil.isEmpty(value))
			return;
		
		buffer.append(texts[42]);
		buffer.append(lbl);
		buffer.append(texts[16]);
		
		if (startNewLine) {
			// With startNewLine a table fragment goes between label and value; without it, a
			// single space does.
			buffer.append(texts[10]);
		} else {
			buffer.append(" ");
		}

		buffer.append(value);
		buffer.append(texts[28]);
	}
	
	/**
	 * The fields are wrapped between the fragments texts[0] and texts[41]. The fallback type label
	 * uses texts[4], not texts[24] as in the other builders. The label certOrigin + " " + message
	 * always contains a space, so only an empty subject causes appendField to skip it.
	 */
	public static String buildTitle(String subject, String issuer, SupportedCertificateType type, String certOrigin) {
		StringBuffer b = new StringBuffer();
		b.append(texts[0]);
		
		if (type == SupportedCertificateType.QUALIFIED) {
			appendField(b, certOrigin+" "+MessageManager.getMessage(texts[13]), subject, true);
		}
		else if (type == SupportedCertificateType.NONQUALIFIED) {
			appendField(b, certOrigin+" "+MessageManager.getMessage(texts[25]), subject, true);
		}
		else if (type == SupportedCertificateType.NONQUALIFIED_OSOBISTY) {
			appendField(b, certOrigin+" "+MessageManager.getMessage(texts[30]), subject, true);
		}
		else {
			appendField(b, certOrigin+" "+MessageManager.getMessage(texts[4]), subject, true);
		}
		
		// A null issuer is skipped here, and an empty one is skipped inside appendField.
		if (issuer != null) appendField(b, MessageManager.getMessage(texts[12]), issuer, true);

		b.append(texts[41]);
		return b.toString();
	}
	
	public static String describeKey(KeyCertInfo k) {
		// A LOCKED key shows its slot name in place of the subject, and no issuer line because
		// null is passed.
		if (k.getCertificateType() == SupportedCertificateType.LOCKED)
			return buildTitle(k.getSlotName(), null, k.getCertificateType(), k.getCertOrigin());
		else
			return buildTitle(k.getBasicSubject(), k.getBasicIssuer(), k.getCertificateType(), k.getCertOrigin());
	}
	
	public static CertificateInfo toCertInfo(KeyCertInfo k) {
		// A null key maps to null, which makes buildCertTable return null too.
		if (k == null) 
			return null;
		// Locked keys, detected with isLocked rather than by type, map to the
		// CertificateInfo.locked() placeholder.
		if (k.isLocked())
			return CertificateInfo.locked();
		return new CertificateInfo(k.getBasicSubject(), k.getExtendedSubject(), k.getBasicIssuer(), k.getExtendedIssuer(), k.getSerial(), k.getCertificateType(), k.getCert(), k.getValidityNotBefore(), k.getValidityNotAfter(), k.getCertOrigin());
	}
	
	private static String buildKeyHtml(String shortSubject, String shortIssuer, String fullSerial, SupportedCertificateType certType) {
		// The subject must be non-empty; texts[5] is the parameter name given to the validator.
		ParameterValidator.assertNotEmpty(texts[5], shortSubject);
		
		String serialLabel;
		
		HTMLBuilder c = new HTMLBuilder();
		String message;
		if (certType == SupportedCertificateType.QUALIFIED)
			message = MessageManager.getMessage(texts[36]);
		else if (certType == SupportedCertificateType.NONQUALIFIED)
			message = MessageManager.getMessage(texts[31]);
		else if (certType == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			message = MessageManager.getMessage(texts[47]);
		else
			message = MessageManager.getMessage(texts[1]);
		
		c.addText(message, HtmlStyles.LABEL);
		c.addBR();
		c.addText(shortSubject);
		
		// The issuer block is left out when the issuer is empty. For LOCKED, the issuer is styled
		// with attributes built from texts[50].
		if (!StringUtil.isEmpty(shortIssuer)) {
			c.addBR(2);
			c.addText(MessageManager.getMessage(texts[40]), HtmlStyles.LABEL);
			c.addBR();
			if (certType != SupportedCertificateType.LOCKED)
				c.addText(shortIssuer);
			else
				c.addText(shortIssuer, new HTMLTextAttributes(texts[50]));
		}
		
		// With no serial the method returns early, so neither the serial label nor the hex form
		// appears.
		if (StringUtil.isEmpty(fullSerial))
			return c.toHTMLString();
		
		c.addBR(2);
		serialLabel = MessageManager.getMessage(texts[52]);
		c.addText(serialLabel, HtmlStyles.LABEL);
		c.addNBSP(3);
		
		c.addText(fullSerial);
		// toHexSerial returns "" for a serial that is not decimal, so only the fragment texts[27]
		// follows in that case.
		c.addText(texts[27] + toHexSerial(fullSerial) + "");
		
		return c.toHTMLString();
	}
	
	public static String describeCertificate(KeyCertInfo certInfo) {
		// Uses the extended subject and issuer, whereas describeCertInfo uses the basic ones.
		return buildKeyHtml(certInfo.getExtendedSubject(), certInfo.getExtendedIssuer(), certInfo.getSerial(), certInfo.getCertificateType());
	}
	
	public static String describeCertInfo(CertificateInfo certInfo) {
		return buildKeyHtml(certInfo.getBasicSubject(), certInfo.getBasicIssuer(), certInfo.getSerial(), certInfo.getCertificateType());
	}
	
	/**
	 * Always emits the issuer, serial and validity sections. For LOCKED, fixed table texts replace
	 * the dates; buildCertTable instead leaves validity out.
	 */
	public static String buildCertInfoHtml(CertificateInfo certInfo) {
		ParameterValidator.assertNotNull(texts[32], certInfo);
		String labelTemplate;
		
		HTMLBuilder c = new HTMLBuilder();
		String subject = "";
		// A non-null extended subject becomes a prefix, with a trailing space, in front of the
		// type label.
		if (certInfo.getExtendedSubject() != null) subject = certInfo.getExtendedSubject()+" ";
		if (certInfo.getCertificateType() == SupportedCertificateType.QUALIFIED)
			labelTemplate = subject + MessageManager.getMessage(texts[13]);
		else if (certInfo.getCertificateType() == SupportedCertificateType.NONQUALIFIED)
			labelTemplate = subject + MessageManager.getMessage(texts[25]);
		else if (certInfo.getCertificateType() == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			labelTemplate = subject + MessageManager.getMessage(texts[30]);
		else
			labelTemplate = subject + MessageManager.getMessage(texts[24]);
		
		c.addText(labelTemplate, HtmlStyles.LABEL);
		c.addBR();
		
		c.addText(certInfo.getBasicSubject());
		
		c.addBR(2);
		c.addText(MessageManager.getMessage(texts[12]), HtmlStyles.LABEL);
		c.addBR();
		c.addText(certInfo.getBasicIssuer());
		
		c.addBR(2);
		String serialLabel = MessageManager.getMessage(texts[29]);
		c.addText(serialLabel, HtmlStyles.LABEL);
		c.addNBSP(3);
		c.addText(certInfo.getSerial());
		c.addText(texts[6] + toHexSerial(certInfo.getSerial()) + "");
		
		c.addBR(2);
		c.addText(MessageManager.getMessage(texts[38])+"", HtmlStyles.LABEL);
		c.addNBSP(3);
		
		if (certInfo.getCertificateType() != SupportedCertificateType.LOCKED) { 
			// Both validity dates use the same format pattern, texts[18].
			String dateString = DateTimeHelper.toString(certInfo.getValidityNotBefore(), texts[18]);
			c.addText(dateString);
		} else {
			c.addText(texts[7]);
		}
		
		c.addBR();
		c.addText(MessageManager.getMessage(texts[19])+"", HtmlStyles.LABEL);
		c.addNBSP(3);
		
		if (certInfo.getCertificateType() != SupportedCertificateType.LOCKED) {
			String dateString = DateTimeHelper.toString(certInfo.getValidityNotAfter(), texts[18]);
			c.addText(dateString);
		} else {
			c.addText(texts[35]);
		}
		
		return c.toHTMLString();
	}
	
	private static String toHexSerial(String serialNumber) {
		String hex = null;
		try {
			// The serial is parsed as decimal and its two's-complement bytes are converted to hex.
			// For example, "255" gives the bytes 0x00 0xFF, since toByteArray adds a sign byte.
			// Any parse failure yields "".
			hex = ByteArrayUtil.toHexString(new BigInteger(serialNumber).toByteArray());
		} catch (Exception e) {
			hex = "";
		}		
		return hex;
	}
	
	public static String buildCertTableForKey(KeyCertInfo k, int width) {
		// Turns on the issuer, serial and validity sections. A null key yields null.
		return buildCertTableForKeyFlags(k, width, true, true, true);
	}
	
	public static String buildCertTableForKeyFlags(KeyCertInfo k, int width, boolean showIssuer, boolean showSerial, boolean showValidity) {
		return buildCertTable(toCertInfo(k), width, showIssuer, showSerial, showValidity);
	}
	
	public static String buildCertTable(CertificateInfo certInfo, int width, boolean showIssuer, boolean showSerial, boolean showValidity) {
		if (certInfo == null) return null;
		
		String labelTemplate;
		
		HTMLBuilder c = new HTMLBuilder();
		// width becomes the table width attribute as a decimal string, and all content sits in one
		// cell.
		c.openTABLE(new HTMLTableAttributes(Integer.toString(width), null));
		c.openTR();
		c.openTD();
		
		String subject = "";
		if (certInfo.getExtendedSubject() != null) subject = certInfo.getExtendedSubject()+" ";
		if (certInfo.getCertificateType() == SupportedCertificateType.QUALIFIED)
			labelTemplate = subject + MessageManager.getMessage(texts[13]);
		else if (certInfo.getCertificateType() == SupportedCertificateType.NONQUALIFIED)
			labelTemplate = subject + MessageManager.getMessage(texts[25]);
		else if (certInfo.getCertificateType() == SupportedCertificateType.NONQUALIFIED_OSOBISTY)
			labelTemplate = subject + MessageManager.getMessage(texts[30]);
		else
			labelTemplate = subject + MessageManager.getMessage(texts[24]);
		
		c.addText(labelTemplate, HtmlStyles.LABEL);
		c.addBR();
		
		c.addText(certInfo.getBasicSubject());

		if (showIssuer) {
			c.addBR(2);
			c.addText(MessageManager.getMessage(texts[12]), HtmlStyles.LABEL);
			c.addBR();
			c.addText(certInfo.getBasicIssuer());
		}
		
		if (showSerial) {
			c.addBR(2);
			String serialLabel = MessageManager.getMessage(texts[29]);
			c.addText(serialLabel, HtmlStyles.LABEL);
			c.addNBSP(3);
			c.addText(certInfo.getSerial());
			c.addText(texts[6] + toHexSerial(certInfo.getSerial()) + "");
		}
		
		// Validity is left out for LOCKED certificates even when showValidity is true.
		if (showValidity && certInfo.getCertificateType() != SupportedCertificateType.LOCKED) {
			c.addBR(2);
			c.addText(MessageManager.getMessage(texts[34])+"", HtmlStyles.LABEL);
			
			String dateString = DateTimeHelper.toString(certInfo.getValidityNotBefore(), texts[18]);
			c.addNBSP(3);
			c.addText(dateString);
			
			c.addBR();
			c.addText(MessageManager.getMessage(texts[26])+"", HtmlStyles.LABEL);
			
			dateString = DateTimeHelper.toString(certInfo.getValidityNotAfter(), texts[18]);
			c.addNBSP(3);
			c.addText(dateString);
		}
		
		c.closeTD();
		c.closeTR();
		c.closeTABLE();
		
		return c.toHTMLString();
	}
	
	public static String buildCertTableSimple(CertificateInfo certInfo, int width) {
		return buildCertTable(certInfo, width, true, true, true);
	}
	
	public static String buildSignatureHtml(SignatureWrapper sig, int width) {
		// sig must be non-null. Unlike buildCertTable, the width is set on the cell rather than on
		// the table.
		ParameterValidator.assertNotNull(texts[48], sig);
		
		HTMLBuilder c = new HTMLBuilder();
		c.openTABLE();
		c.openTR();
		c.openTD(new HTMLSizeAttributes(width));
			
		c.addText(MessageManager.getMessage(texts[23])+"", HtmlStyles.LABEL);
		c.addNBSP(3);
		// For a countersignature, the type is followed by fragment texts[53] and a localized
		// suffix.
		if (sig.isCounterSignature())
			c.addText(sig.getSignatureType().toString() + texts[53] + MessageManager.getMessage(texts[11]) + "");
		else
			c.addText(sig.getSignatureType().toString());
		
		c.addBR();
		c.addText(MessageManager.getMessage(texts[39])+"", HtmlStyles.LABEL);
		c.addNBSP(3);
		c.addText(sig.getCertificateSubject());
		
		c.addBR();
		c.addText(MessageManager.getMessage(texts[45])+"", HtmlStyles.LABEL);
		c.addNBSP(3);
		// Without a timestamp the fixed text texts[21] is shown. The timestamp is formatted with
		// texts[22], a different pattern from the certificate dates.
		if (sig.getSignatureTimeStamp() != null)  {
			String dateString = DateTimeHelper.toString(sig.getSignatureTimeStamp().getTimeStampTime(), texts[22]);
			c.addText(dateString);
		} else {
			c.addText(texts[21]);
		}
		
		c.closeTD();
		c.closeTR();
		c.closeTABLE();
		return c.toHTMLString();
	}
	
}
