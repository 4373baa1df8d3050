/*
 * Given paths, opens only the first one through the manager. Given none, it checks a preference
 * flag and, when the flag matches, passes the first stored recent document and a configured
 * maximum to RecentDocsManager.updateRecentDocuments. The preference keys and the expected flag
 * value come from a three-entry string table.
 */
package pl.com.galmelix.digitalsignature.util;

class RecentDocumentsUpdater implements Runnable {
	final String[] paths;
	final RecentDocsManager manager;

	RecentDocumentsUpdater(RecentDocsManager manager, String[] paths) {
		this.manager = manager;
		this.paths = paths;
	}

	@Override
	public void run() {
		boolean callback = false;

		// Any paths after the first are ignored, and the recent-documents step is skipped.
		if (paths.length > 0) {
			manager.openDocument(paths[0]);
			return;
		}

		callback = strings[0].equalsIgnoreCase(RecentDocsManager.getPreferences(manager).getValue(strings[1]));

		if (callback) {
			final String[] recentDocuments = RecentDocsManager.getPreferences(manager).getRecentDocuments();

			// Lists with zero or one entry are left unchanged.
			if ((recentDocuments != null) && (RecentDocsManager.getPreferences(manager).getRecentDocuments().length > 1)) {
				// A value that is not a number throws NumberFormatException; a negative value
				// becomes 1, while 0 is passed through.
				int maxRecentDocuments = Integer.parseInt(RecentDocsManager.getPreferences(manager).getValue(strings[2]));

				if (maxRecentDocuments < 0) {
					maxRecentDocuments = 1;
				}

				RecentDocsManager.updateRecentDocuments(manager, RecentDocsManager.getPreferences(manager).getRecentDocuments()[0], maxRecentDocuments);
			}
		}
	}

	/*
	 * Decodes the string table; each further chunk is preceded by a character
	 * holding its length.
	 */
	private static final String[] strings;
	static {
		// Slots are preset to the empty string so that entries not filled stay non-null.
		final String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;

		final String data = "";
		final int dataLength = "".length();
		int chunkLength = 4;
		int pos = -1;

		if (dataLength > 0) do {
			pos++;
			decoded[count++] = decode(data.substring(pos, pos + chunkLength), 41);
			pos += chunkLength;

			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			}
		} while (pos < dataLength);

		strings = decoded;
	}

	/**
	 * Same position-modulo-7 XOR scheme as in FileLocation, but with its own masks.
	 */
	private static String decode(String chunk, int key) {
		final char[] chars = chunk.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			int mask;

			switch (i % 7) {
			case 0:
				mask = 37;
				break;
			case 1:
				mask = 70;
				break;
			case 2:
				mask = 52;
				break;
			case 3:
				mask = 83;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 46;
				break;
			default:
				mask = 28;
				break;
			}

			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}

		return new String(chars).intern();
	}
}
