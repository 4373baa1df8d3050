/*
 * Shared HTMLTextAttributes that the formatting code passes as text styles; CertificateFormatter
 * uses boldStyle for its captions. Three of the five styles take a string from a small private
 * table that is decoded when the class loads.
 */
package pl.com.galmelix.digitalsignature.util;

import pl.com.galmelix.util.html.HTMLTextAttributes;

public class LayoutStyles {

	private LayoutStyles() { }
	
	/**
	 * This table is declared before the style fields so that static initialization fills it first;
	 * if it were moved below them, those styles would be built while strings is still null.
	 */
	private static final String[] strings = {
			decodeString(""),
			decodeString(""),
			decodeString("")
	};
	
	public final static HTMLTextAttributes headerStyle = new HTMLTextAttributes(strings[1]);
	
	public final static HTMLTextAttributes boldStyle = new HTMLTextAttributes(true);
	
	public final static HTMLTextAttributes plainStyle = new HTMLTextAttributes(false, true);
	
	public final static HTMLTextAttributes labelStyle = new HTMLTextAttributes(strings[2], true, true);
	
	public final static HTMLTextAttributes notesStyle = new HTMLTextAttributes(strings[0], true, true);
	
	/**
	 * Same position-cycled XOR as in CertificateFormatter but with keys 36, 98, 16, 90 and 91. The
	 * length check keeps the do-while from touching chars[0] when the input is empty.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			switch(i % 5) {
			case 0: {
				chars[i] = (char)(chars[i] ^ 36);
				break;
			}
			case 1: {
				chars[i] = (char)(chars[i] ^ 98);
				break;
			}
			case 2: {
				chars[i] = (char)(chars[i] ^ 16);
				break;
			}
			case 3: {
				chars[i] = (char)(chars[i] ^ 90);
				break;
			}
			default: {
				chars[i] = (char)(chars[i] ^ 91);
			}
			}
		} while (++i < chars.length);
		return new String(chars).intern();
	}
}
