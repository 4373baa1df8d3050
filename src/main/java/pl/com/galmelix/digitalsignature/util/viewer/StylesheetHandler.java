package pl.com.galmelix.digitalsignature.util.viewer;

import org.xml.sax.helpers.DefaultHandler;

class StylesheetHandler extends DefaultHandler {
	
	StylesheetHandler(BrowserPanel browser) {
		
		super();
		this.browser = browser;
		
	} // StylesheetHandler(BrowserPanel)

	public void processingInstruction(String target, String data) {
		
		if (target.equalsIgnoreCase(names[1])) {
			int i = data.indexOf(names[0]);
			if (i == -1) return;
			i = data.indexOf('"', i);
			if (i == -1) return;
			String s = data.substring(i+1);
			href = s.substring(0, s.indexOf('"'));
		}
		
	} // processingInstruction(String, String)
	
	public String getHref() {
		
		return href;
		
	} // getHref()

	String href = null;
	
	final BrowserPanel browser;
	
	private static final String[] names;
	
	static {

		// the packed string holds the names as chunks; every chunk after the first
		// is preceded by its length, each char is masked by position
		String packed = "";
		int[] keys = { 16, 52, 46, 39, 84, 122, 88 };
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		int length = 4;
		int pos = 0;
		while (packed.length() > 0) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= 45 ^ keys[j % 7];
			}
			decoded[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) break;
			length = packed.charAt(pos++);
		}
		names = decoded;

	} // static
	
} // StylesheetHandler
