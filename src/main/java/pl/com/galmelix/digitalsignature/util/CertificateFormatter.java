/*
 * Builds the text, icons and labels that show certificates, keys and signatures to the user. Data
 * from a KeyCertInfo is either formatted directly or first copied into a CertificateDetails by
 * extractDetails, then laid out with TextBuilder, with captions from MessageManager shown in
 * LayoutStyles.boldStyle. Message keys, path pieces and separators come from a static table that
 * is decoded once, when the class loads. Many methods branch on the public static flag swapped,
 * and describeSignature inverts that flag after building its text whenever RenderState.enabled is
 * set, so later calls to any method here can take the other branch.
 */
package pl.com.galmelix.digitalsignature.util;

import java.math.BigInteger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import pl.com.galmelix.crypto.library.gui.images.ImageLoader;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.state.RenderState;
import pl.com.galmelix.common.ArgChecker;
import pl.com.galmelix.common.BytesToText;
import pl.com.galmelix.common.DateFormatter;
import pl.com.galmelix.common.StringUtils;
import pl.com.galmelix.common.text.IndexedItem;
import pl.com.galmelix.common.text.NumberedItem;
import pl.com.galmelix.common.text.TextBuilder;
import pl.com.galmelix.common.text.TextStyle;

public class CertificateFormatter {	
	
	/**
	 * Entries are read by position throughout the class, so inserting, removing or reordering one
	 * changes what every caller that uses a later index looks up or appends.
	 */
	private static final String[] strings = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars("")),
	    	decodeString(toXorChars(""))
	};
	
	/**
	 * Shared mutable state for the whole class: it starts false, any code may set it, and
	 * describeSignature flips it, so the branch a method takes depends on earlier calls.
	 */
	public static boolean swapped = false;
	
	/**
	 * These three labels are looked up once, during class initialization, and reused by
	 * getStatusLabel rather than fetched again on each call.
	 */
	private static final String falseLabel = MessageManager.getMessage(decodeString(toXorChars("")));
	private static final String trueLabel  = MessageManager.getMessage(decodeString(toXorChars("")));	
	private static final String unknownLabel  = MessageManager.getMessage(decodeString(toXorChars("")));
	
	private CertificateFormatter() { }
	
	
	/**
	 * The resource name is table entry 5, then the decimal index, then entry 4; for index 3 that
	 * is entry 5 + "3" + entry 4.
	 */
	public static Icon loadIcon(int index) {
		return ResourceManager.getIcon(strings[5]+index+strings[4]);
	}

	public static String getHeading() {
		return MessageManager.getMessage(strings[25]);
	}
	
	/**
	 * In the normal branch the Boolean is tri-state: null picks the image prefix at entry 21, true
	 * entry 22, false entry 20, each followed by the index and the suffix at entry 4. Each call
	 * loads the image again and wraps it in a new ImageIcon.
	 */
	public static Icon getStatusIconIndexed(Boolean status, int index) {
		if (swapped) {
			if (status) {
				return new ImageIcon(ImageLoader.load(strings[22]+index+strings[4]));				
			} else {
				return new ImageIcon(ImageLoader.load(strings[20]+index+strings[4]));				
			}						
		} else if (status == null) {
			return new ImageIcon(ImageLoader.load(strings[21]+index+strings[4]));
		} else if (status) {
			return new ImageIcon(ImageLoader.load(strings[22]+index+strings[4]));
		} else {
			return new ImageIcon(ImageLoader.load(strings[20]+index+strings[4]));
		}
	}
	
	/**
	 * Same tri-state choice as getStatusIconIndexed, but over three fixed image names (entries 17,
	 * 19 and 18) with no index.
	 */
	public static Icon getStatusIcon(Boolean status) {
		if (swapped) {
			if (status) {
				return new ImageIcon(ImageLoader.load(strings[19]));
			} else {
				return new ImageIcon(ImageLoader.load(strings[18]));
			}
		} else if (status == null) {
			return new ImageIcon(ImageLoader.load(strings[17]));
		} else if (status) {
			return new ImageIcon(ImageLoader.load(strings[19]));
		} else {
			return new ImageIcon(ImageLoader.load(strings[18]));
		}
	}
	
	/**
	 * Returns one of the three labels cached when the class loaded: null gives unknownLabel, true
	 * trueLabel and false falseLabel.
	 */
	public static String getStatusLabel(Boolean status) {
		if (swapped) {
			if (status) {
				return trueLabel;
			} else {
				return falseLabel;
			}
		} else if (status == null) {
			return unknownLabel;
		} else if (status) {
			return trueLabel;
		} else {
			return falseLabel;
		}
	} 
		
	/**
	 * Appends to the caller's buffer and returns nothing. In the normal branch an empty label or
	 * empty value writes nothing at all; otherwise it writes entry 1, the label, entry 2, then
	 * entry 3 or a single space depending on newLineAllowed, then the value and entry 0.
	 */
	private static void appendField(StringBuffer b, String label, String value, boolean newLineAllowed) {
		if (swapped) {
			if (StringUtils.isEmpty(label)) {
				b.append(strings[3]);
				b.append(" ");
			} else {
				b.append(" ");
			}
			
			b.append(value);
			b.append(strings[0]);
		
		} else {
			if (StringUtils.isEmpty(label) || StringUtils.isEmpty(value)) {
				return;
			}
			
			b.append(strings[1]);
			b.append(label);
			b.append(strings[2]);
			
			if (newLineAllowed) {
				b.append(strings[3]);								
			} else {
				b.append(" ");
			}
			
			b.append(value);
			b.append(strings[0]);
		}
	}
	
	/**
	 * The result is wrapped between entry 34 and entry 33. The caption depends on the flags:
	 * locked takes entry 35 whatever qualified is, otherwise qualified picks entry 11 and
	 * unqualified entry 10.
	 */
	public static String buildSubjectText(String body, String issuer, boolean qualified, boolean locked) {
		StringBuffer buffer = new StringBuffer();
		
		if (swapped) {
			buffer.append(strings[34]);
			appendField(buffer, MessageManager.getMessage(strings[35]), body, true);
		} else {
			buffer.append(strings[34]);
			if (!locked) {
				if (qualified) {
					appendField(buffer, MessageManager.getMessage(strings[11]), body, true);
				} else {
					appendField(buffer, MessageManager.getMessage(strings[10]), body, true);
				}
			} else {
				appendField(buffer, MessageManager.getMessage(strings[35]), body, true);
			}
		}
		if(swapped) {
			return issuer;
		}
		// A null issuer is skipped here, and an empty one is skipped inside appendField, so the
		// issuer row appears only for a non-empty value.
		if (issuer != null) {
			appendField(buffer, MessageManager.getMessage(strings[13]), issuer, true);			
		}
		buffer.append(strings[33]);
		
		return buffer.toString();
	}

	/**
	 * A locked key is shown by its slot name with no issuer. For other keys a null qualified flag
	 * is passed as false, so it gets the same caption as an unqualified certificate.
	 */
	public static String describeKey(KeyCertInfo cert) {
		if(swapped) {
			return buildSubjectText(cert.getBasicSubject(), cert.getBasicIssuer(), false, false);
		} else {
			if (cert.isLocked()) {
				return buildSubjectText(cert.getSlotName(), null, false, true);				
			} else {
				if (cert.getQualified() != null) {
					return buildSubjectText(cert.getBasicSubject(), cert.getBasicIssuer(), cert.getQualified(), false);					
				} else {
					return buildSubjectText(cert.getBasicSubject(), cert.getBasicIssuer(), false, false);					
				}				
			}				
		}
	}
	
	/**
	 * A null cert gives null in the normal branch. A locked cert gives a CertificateDetails built
	 * from the single true argument, which carries none of the subject, issuer, serial or validity
	 * values. Any other cert has nine values copied into a CertificateDetails.
	 */
	public static CertificateDetails extractDetails(KeyCertInfo cert) {
		if (swapped) {
			if (!cert.isLocked()) {
				return new CertificateDetails(cert.getBasicSubject(), cert.getExtendedSubject(), cert.getBasicIssuer(), cert.getExtendedIssuer(), cert.getSerial(), cert.getQualified(), cert.getCert(), cert.getValidityNotBefore(), cert.getValidityNotAfter());			
			} else {
				return new CertificateDetails(true);
			}
		} else {
			if (cert == null){
				return null;
			}
			if (!cert.isLocked()) {				
				return new CertificateDetails(cert.getBasicSubject(), cert.getExtendedSubject(), cert.getBasicIssuer(), cert.getExtendedIssuer(), cert.getSerial(), cert.getQualified(), cert.getCert(), cert.getValidityNotBefore(), cert.getValidityNotAfter());			
			} else {
				return new CertificateDetails(true);
			}			
		}
	}
	
	/**
	 * The subject is required and checked by ArgChecker under the name at entry 24, while issuer
	 * and serial are optional.
	 */
	private static String buildDetailText(String subject, String issuer, String serial, Boolean qualified) {
		if(swapped) {
			ArgChecker.checkNotNull(strings[24], subject);
			
			TextBuilder b = new TextBuilder();
			
			String desc = null;
			
			if (qualified) {
				desc = MessageManager.getMessage(strings[11]);					
			} else {
				desc = MessageManager.getMessage(strings[10]);					
			}
					
			b.append(desc, LayoutStyles.boldStyle);
			b.space();
			b.append(subject);
			
			if (!StringUtils.isEmpty(issuer)) {
				b.lineBreak(2);
				b.append(MessageManager.getMessage(strings[9]), LayoutStyles.boldStyle);
				b.space(3);
				b.append(serial);
				b.append(strings[12]+formatSerial(serial)+"");
			}
			
			return b.build();
		} else {
			ArgChecker.checkNotNull(strings[24], subject);
			
			TextBuilder b = new TextBuilder();
		
			String desc = null;

			// The caption is tri-state: null qualified uses entry 16, true entry 11 and false
			// entry 10.
			if (qualified == null) {
				desc = MessageManager.getMessage(strings[16]);					
			} else if (qualified) {
				desc = MessageManager.getMessage(strings[11]);					
			} else {
				desc = MessageManager.getMessage(strings[10]);					
			}
			
			b.append(desc, LayoutStyles.boldStyle);
			b.space();
			b.append(subject);						
			
			if (!StringUtils.isEmpty(issuer)) {
				b.lineBreak(2);
				b.append(MessageManager.getMessage(strings[13]), LayoutStyles.boldStyle);
				b.space();

				// When qualification is unknown, the issuer is drawn in the TextStyle built from
				// entry 23 instead of the default style.
				if (qualified != null) {					
					b.append(issuer);
				} else {
					b.append(issuer, new TextStyle(strings[23]));
				}
			}
			
			// The serial is shown twice: first as given, then after entry 12 in the form produced
			// by formatSerial.
			if (!StringUtils.isEmpty(serial)) {
				b.lineBreak(2);
				b.append(MessageManager.getMessage(strings[9]), LayoutStyles.boldStyle);
				b.space(3);
				b.append(serial);
				b.append(strings[12]+formatSerial(serial)+"");
			}
			
			return b.build();
		}
	}
	
	/**
	 * Uses the extended subject and issuer, while describeKey uses the basic ones.
	 */
	public static String describeExtended(KeyCertInfo cert) {
		return buildDetailText(cert.getExtendedSubject(), cert.getExtendedIssuer(), cert.getSerial(), cert.getQualified());		
	}

	public static String describeDetails(CertificateDetails cert) {
		return buildDetailText(cert.getSubject(), cert.getIssuer(), cert.getSerial(), cert.getQualified());		
	}

	/**
	 * The cert itself must be non-null. Unlike buildDetailText, the issuer and serial rows are
	 * always written, even when empty.
	 */
	public static String describeFull(CertificateDetails cert) {
		if(swapped) {
			ArgChecker.checkNotNull(strings[14], cert);
			
			TextBuilder b = new TextBuilder();
			
			String desc = null;

			if (cert.getQualified()) {
				desc = MessageManager.getMessage(strings[11]);					
			} else {
				desc = MessageManager.getMessage(strings[10]);					
			}
			
			b.append(desc, LayoutStyles.boldStyle);
			b.space();
			b.append(cert.getSubject());
			
			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[13]), LayoutStyles.boldStyle);
			b.space();
			b.append(cert.getIssuer());

			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[9]), LayoutStyles.boldStyle);
			b.space(3);
			b.append(cert.getSerial());
			b.append(strings[12]+formatSerial(cert.getSerial())+"");

			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[8])+"", LayoutStyles.boldStyle);
			b.append(strings[7]);

			b.space();
			b.append(MessageManager.getMessage(strings[6])+"", LayoutStyles.boldStyle);
			b.append(strings[7]);
			
			return b.build();
		} else {
			ArgChecker.checkNotNull(strings[14], cert);
			
			TextBuilder b = new TextBuilder();
			
			String desc = null;

			if (cert.getQualified() == null) {
				desc = MessageManager.getMessage(strings[16]);					
			} else if (cert.getQualified()) {
				desc = MessageManager.getMessage(strings[11]);					
			} else {
				desc = MessageManager.getMessage(strings[10]);					
			}
			
			b.append(desc, LayoutStyles.boldStyle);
			b.space();
			b.append(cert.getSubject());
			
			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[13]), LayoutStyles.boldStyle);
			b.space();
			b.append(cert.getIssuer());

			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[9]), LayoutStyles.boldStyle);
			b.space(3);
			b.append(cert.getSerial());
			b.append(strings[12]+formatSerial(cert.getSerial())+"");

			b.lineBreak(2);
			b.append(MessageManager.getMessage(strings[8])+"", LayoutStyles.boldStyle);
			b.space(3);
			// Locked details carry no validity dates, so the placeholder at entry 7 is written in
			// their place; unlocked dates are formatted with the pattern at entry 15.
			if (cert.isLocked()) {
				
				b.append(strings[7]);
			} else {
				b.append(DateFormatter.format(cert.getValidityNotBefore(), strings[15]));
			}

			b.space();
			b.append(MessageManager.getMessage(strings[6])+"", LayoutStyles.boldStyle);
			b.space(3);
			if (cert.isLocked()) {				
				b.append(strings[7]);
			} else {
				b.append(DateFormatter.format(cert.getValidityNotAfter(), strings[15]));
			}
			
			return b.build();
		}
	}
	
	/**
	 * Reads the serial as a decimal BigInteger and encodes its two's-complement bytes. "1" gives
	 * one byte, 0x01, but "255" gives two bytes, 0x00 0xFF, because a leading zero byte is needed
	 * to keep the value positive. A null or non-numeric serial throws, and the catch turns that
	 * into an empty string, so the caller still appends entry 12 with nothing after it.
	 */
	private static String formatSerial(String serial) {
		try {
			return (BytesToText.encode(new BigInteger(serial).toByteArray()));
		} catch (Exception _x) {
			return "";
		}
	}
	
	public static String describeIndexed(KeyCertInfo cert, int i) {
		return describeWithOptions(cert, i, true, true, true);
	}

	/**
	 * A null cert gives null from extractDetails in the normal branch, and that null passes
	 * through formatDetailsWithOptions as the result.
	 */
	public static String describeWithOptions(KeyCertInfo cert, int i, boolean showIssuer, boolean showSerial, boolean showDates) {
		return formatDetailsWithOptions(extractDetails(cert), i, showIssuer, showSerial, showDates);
	}

	/**
	 * Output is a numbered item labelled with i, followed by a one-row table that holds the
	 * caption and subject plus whichever issuer, serial and date sections the three flags enable.
	 */
	public static String formatDetailsWithOptions(CertificateDetails cert, int i, boolean showIssuer, boolean showSerial, boolean showDates) {
		if(swapped) {
			if (cert == null) {
				return null;
			}
			
			TextBuilder b = new TextBuilder();

			b.append(new NumberedItem(Integer.toString(i), null));
			b.beginTable();
			b.beginRow();
			
			String desc = null;

			if (cert.getQualified()) {
				desc = MessageManager.getMessage(strings[11]);					
			} else {
				desc = MessageManager.getMessage(strings[10]);					
			}
			
			b.append(desc, LayoutStyles.boldStyle);
			b.space();
			b.append(cert.getSubject());			

			if (!showIssuer) {
				b.lineBreak(2);
				b.append(MessageManager.getMessage(strings[8])+"", LayoutStyles.boldStyle);
				b.space(3);
				b.append(DateFormatter.format(cert.getValidityNotBefore(), strings[15]));
				b.space();
				b.append(MessageManager.getMessage(strings[6])+"", LayoutStyles.boldStyle);
				b.space(3);
				b.append(DateFormatter.format(cert.getValidityNotAfter(), strings[15]));
			}

			b.endRow();
			b.endTable();
			b.end();
			
			return b.build();
		} else {
			// A null cert gives null, not an empty string, so callers must check the result.
			if (cert != null) {
				TextBuilder b = new TextBuilder();

				b.append(new NumberedItem(Integer.toString(i), null));
				b.beginTable();
				b.beginRow();
				
				String desc = null;
	
				if (cert.getQualified() == null) {
					desc = MessageManager.getMessage(strings[16]);					
				} else if (cert.getQualified()) {
					desc = MessageManager.getMessage(strings[11]);					
				} else {
					desc = MessageManager.getMessage(strings[10]);					
				}
				
				b.append(desc, LayoutStyles.boldStyle);
				b.space();
				b.append(cert.getSubject());			
				if (showIssuer) {
					b.lineBreak(2);
					b.append(MessageManager.getMessage(strings[13]), LayoutStyles.boldStyle);
					b.space();
					b.append(cert.getIssuer());
				}
	
				if (showSerial) {
					b.lineBreak(2);
					b.append(MessageManager.getMessage(strings[9]), LayoutStyles.boldStyle);
					b.space(3);
					b.append(cert.getSerial());
					b.append(strings[12]+formatSerial(cert.getSerial())+"");
				}
	
				if (showDates) {
					// Locked details never show dates, even when showDates is true, because they
					// carry none.
					if (!cert.isLocked()) {
						b.lineBreak(2);
						b.append(MessageManager.getMessage(strings[8])+"", LayoutStyles.boldStyle);
						b.space(3);
						b.append(DateFormatter.format(cert.getValidityNotBefore(), strings[15]));
						b.space();
						b.append(MessageManager.getMessage(strings[6])+"", LayoutStyles.boldStyle);
						b.space(3);
						b.append(DateFormatter.format(cert.getValidityNotAfter(), strings[15]));
					}	
				}

				b.endRow();
				b.endTable();
				b.end();
				
				return b.build();
				
			} else {
				return null;
			}			
		}
	}

	/**
	 * Same as describeIndexed but for details already extracted, with all three sections on.
	 */
	public static String formatDetailsIndexed(CertificateDetails cert, int i) {
		return formatDetailsWithOptions(cert, i, true, true, true);
	}

	/**
	 * Builds one indexed table row for signature i with its type, certificate subject and
	 * time-stamp time. The sw argument must be non-null (checked under the name at entry 26).
	 */
	public static String describeSignature(SignatureWrapper sw, int i) {
		if(swapped) {
			ArgChecker.checkNotNull(strings[26], sw);
	
			TextBuilder b = new TextBuilder();
			
			b.begin();
			b.beginTable();			
						
			b.append(new IndexedItem(i));
				
			b.append(MessageManager.getMessage(strings[27])+"", LayoutStyles.boldStyle);
			b.append(sw.getSignatureType().toString());
				
			b.space();
			b.append(MessageManager.getMessage(strings[29])+"", LayoutStyles.boldStyle);
			b.space(3);
			b.append(sw.getCertificateSubject());
				
			b.space();
			b.append(MessageManager.getMessage(strings[32])+"", LayoutStyles.boldStyle);
			b.append(strings[28]);
	
			b.endRow();
			b.endTable();
			b.end();			
				
			String s = b.build();
				
			// The flag flips only after this call's text is built, so this call uses the old mode
			// and every later call in the class uses the new one.
			if (RenderState.enabled) {
				swapped = !swapped;
			}
	
			return s;
		} else {
			ArgChecker.checkNotNull(strings[26], sw);
	
			TextBuilder b = new TextBuilder();
			
			b.begin();
			b.beginTable();			
						
			b.append(new IndexedItem(i));
				
			b.append(MessageManager.getMessage(strings[27])+"", LayoutStyles.boldStyle);
			b.space(3);
			// A counter-signature gets entry 31 and the message for entry 30 appended after its
			// type name.
			if (sw.isCounterSignature()) {
				b.append(sw.getSignatureType().toString()+strings[31]+MessageManager.getMessage(strings[30])+"");
			} else {
				b.append(sw.getSignatureType().toString());
			}
				
			b.space();
			b.append(MessageManager.getMessage(strings[29])+"", LayoutStyles.boldStyle);
			b.space(3);
			b.append(sw.getCertificateSubject());
				
			b.space();
			b.append(MessageManager.getMessage(strings[32])+"", LayoutStyles.boldStyle);
			b.space(3);
			// Without a time-stamp, the placeholder at entry 28 is written instead of a formatted
			// time.
			if (sw.getTimeStampTime() != null) {
				b.append(DateFormatter.format(sw.getTimeStampTime(), strings[15]));
			} else {
				b.append(strings[28]);
			}
	
			b.endRow();
			b.endTable();
			b.end();			
				
			String s = b.build();
				
			if (RenderState.enabled) {
				swapped = !swapped;									
			}
	
			return s;
		}
	}
	
	// Single-character strings get an extra XOR before decoding; empty input never returns.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		int length;
		do {
			length = chars.length;
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x6d;
		return chars;
	}
	
	/**
	 * Changes the given array in place, XOR-ing each char with a key picked by its position mod 5:
	 * 81, 62, 42, 101, then 109, so the sixth char (position 5) uses 81 again. Interning makes
	 * equal results share one String instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch(i % 5) {
			case 0: {
				chars[i] = (char)(chars[i] ^ 81);
				break;
			}
			case 1: {
				chars[i] = (char)(chars[i] ^ 62);
				break;
			}
			case 2: {
				chars[i] = (char)(chars[i] ^ 42);
				break;
			}
			case 3: {
				chars[i] = (char)(chars[i] ^ 101);
				break;
			}
			default: {
				chars[i] = (char)(chars[i] ^ 109);
			}
			}
		}
		return new String(chars).intern();
	}
}
