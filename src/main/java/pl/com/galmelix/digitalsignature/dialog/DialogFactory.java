/*
 * Creates the program's modal progress and info dialogs, owned by a dialog, a frame or nothing.
 * The resource-based progress dialog looks up its title and message with ResourceManager under
 * this class, using the two keys of the strings table. The static initializer fills that table
 * once. It first sets every slot to an empty string so that none stays null, then lets decodeInto
 * overwrite slots from the packed data.
 */
package pl.com.galmelix.digitalsignature.dialog;

import javax.swing.JDialog;
import javax.swing.JFrame;

import pl.com.galmelix.digitalsignature.dialogs.ProgressDialog;
import pl.com.galmelix.digitalsignature.util.ResourceManager;

public class DialogFactory {
	private static final String[] strings;

	// The string table is stored XOR-encoded and decoded once at class load.
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		decodeInto(decoded, 0, "", 27, 30);
		strings = decoded;
	}
	
	private DialogFactory() {
		// Static factory; not instantiated.
	}
	
	public static ProgressDialog createModalDialog(String title, String message) {
		return new ProgressDialog(null, true, title, message);
	}
	
	public static ProgressDialog createDialogWithOwner(JDialog owner, String title, String message) {
		return new ProgressDialog(owner, true, title, message);
	}
	
	public static ProgressDialog createResourceDialog(JDialog owner) {
		// Slot 0 of the table is the key of the title and slot 1 the key of the message.
		return new ProgressDialog(
				owner, 
				true, 
				ResourceManager.getString(DialogFactory.class, strings[0]), 
				ResourceManager.getString(DialogFactory.class, strings[1]));
	}
	
	public static InfoDialog createInfoDialog(JDialog owner, String title, String message) {
		return new InfoDialog(owner, true, title, message);
	}
	
	public static InfoDialog createFrameInfoDialog(JFrame owner, String title, String message) {
		return new InfoDialog(owner, true, title, message);
	}

	// Each chunk is preceded by a char holding its length, except the first one.
	private static int decodeInto(String[] target, int count, String data, int chunkLength, int base) {
		// Chunks are read in order. The first uses the given chunkLength; each later one uses the
		// length held in the char just before it. The returned count is the next free slot of
		// target.
		int pos = 0;
		while (data.length() > 0) {
			target[count++] = decode(data.substring(pos, pos + chunkLength), base);
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
			pos++;
		}
		return count;
	}

	private static String decode(String chunk, int base) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			// Each char is XORed with base and with a key that repeats every seven positions, so
			// applying the same step again gives the input back.
			chars[index] = (char) (chars[index] ^ (base ^ mask(index)));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 95;
		case 1:
			return 84;
		case 2:
			return 50;
		case 3:
			return 31;
		case 4:
			return 55;
		case 5:
			return 75;
		default:
			return 112;
		}
	}
}
