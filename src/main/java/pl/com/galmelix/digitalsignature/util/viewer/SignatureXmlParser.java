/*
 * Parses signature XML bytes into a list through SignatureSaxHandler, with up to two attempts. The
 * first parses the raw bytes. If that throws or returns null, the bytes are read as text,
 * re-encoded with the encoding found in the declaration, and parsed again. Both handlers receive
 * the same fragment taken out by decodeText. A failed second attempt ends in
 * IllegalArgumentException.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;

import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.ParserConfigurator;

class SignatureXmlParser {

	public SignatureXmlParser() {
	}
	
	/**
	 * Rozparsowuje XML do dwóch razy. Za każdym razem nieco inaczej - i zwraca 
	 * pierwszy udanie sparsowany.
	 * 
	 * @throws IllegalArgumentException gdy nie uda się również drugie parsowanie
	 */
	public List parse(byte[] xml) {
		List result = null;
		// Computed once and shared by both attempts; it is null when no marker pair is found.
		String textXml = decodeText(xml);

		
		try {
			SignatureSaxHandler handler = new SignatureSaxHandler(this);
			handler.setDecodedText(textXml);
			SAXParser sax = ParserConfigurator.getSaxParserFactory().newSAXParser();
			// The handler is also registered under a parser property key, besides being passed to
			// parse.
			sax.setProperty(keys[1], handler);
			sax.parse(new ByteArrayInputStream(xml), handler);
			result = handler.getResult();
		} catch (Exception e) {
			result = null;
		} 

		// A null result counts as a failure, the same as an exception.
		if (result == null) {
			String textContent = StringUtil.toString(xml);
			String encoding = extractEncoding(textContent);
			
			// Ponowne parsowanie tekstu w kodowaniu odczytanym z dokumentu
			try {
				SignatureSaxHandler handler = new SignatureSaxHandler(this);
				handler.setDecodedText(textXml);
				result = null;
				SAXParser sax = ParserConfigurator.getSaxParserFactory().newSAXParser();
				sax.setProperty(keys[2], handler);
				if (encoding != null) {
					// Re-encodes with the declared encoding. With no declared encoding, the
					// platform default charset is used.
					sax.parse(new ByteArrayInputStream(textContent.getBytes(encoding)), handler);

				} else {
					sax.parse(new ByteArrayInputStream(textContent.getBytes()), handler);
				}
				result = handler.getResult();
			} catch (Exception e) {
				// The cause is not attached, so callers only learn that both attempts failed.
				throw new IllegalArgumentException();
			} 
		} 
		
		return result;
	}
	
	private String extractEncoding(String textContent) {
		try {
			String sq = keys[0];
			int firstQuoteIndex = textContent.indexOf(sq);
			// Takes the value between the next two delimiters after the marker. Bad positions
			// throw from substring, and then null is returned.
			int encOffset = textContent.indexOf("", firstQuoteIndex)+1;
			int lastQuoteIndex = textContent.indexOf("", encOffset+1);
			return textContent.substring(encOffset, lastQuoteIndex);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Wycina z danych fragment ograniczony znacznikami; zwraca null, gdy go brak.
	 */
	private String decodeText(byte[] xml) {
		String s = null;
		try {
			byte[] prefix = new byte[]{};
			byte[] suffix = new byte[]{};
			int textPrefIndex = ByteArrayUtil.search(xml, prefix);
			int textSuffIndex = ByteArrayUtil.search(xml, suffix);
			// Switches to a second marker pair when the first prefix is missing or the suffix is
			// not past index 0.
			if (textPrefIndex < 0 || textSuffIndex <= 0) {
				textPrefIndex = ByteArrayUtil.search(xml, new byte[]{});
				textSuffIndex = ByteArrayUtil.search(xml, new byte[]{});
				if (textPrefIndex >= 0 && textSuffIndex > 0) {
					byte[] array = ByteArrayUtil.getArray(xml, textPrefIndex, 
							textSuffIndex - textPrefIndex + 3);
					// A zero byte is put in front before decoding with the charset in keys[3].
					array = ByteArrayUtil.sum(new byte[]{0}, array);
					s = new String(array, keys[3]);
				}
			} else {
				byte[] array = ByteArrayUtil.getArray(xml, textPrefIndex, 
						textSuffIndex - textPrefIndex + 2);
				s = new String(array);
			}
		} catch (Exception e) {
		}
		
		// Any exception while searching or decoding leaves s null.
		return s;
	}

	private static final String[] keys = new String[]{
		"", "", "", ""
	};
}
