package pl.com.galmelix.digitalsignature.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The preferences of the program's start: a properties file that also holds the recently opened documents
 * (keys recent.0, recent.1, ..., the latest first).
 */
public class DocumentPreferences {

	private static final String RECENT = "recent.";

	private final File file;
	private final Properties properties = new Properties();

	DocumentPreferences(File file) throws IOException {
		this.file = file;
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	public String getValue(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @return the recently opened documents, the latest first
	 */
	public String[] getRecentDocuments() {
		List<String> documents = new ArrayList<String>();
		while (properties.getProperty(RECENT + documents.size()) != null) {
			documents.add(properties.getProperty(RECENT + documents.size()));
		}
		return documents.toArray(new String[documents.size()]);
	}

	/**
	 * Puts path first in the recent documents, keeps at most max of them and writes the file.
	 */
	void addRecentDocument(String path, int max) throws IOException {
		List<String> documents = new ArrayList<String>();
		documents.add(path);
		for (String document : getRecentDocuments()) {
			if (!document.equals(path) && documents.size() < max) {
				documents.add(document);
			}
		}
		for (int i = 0; properties.remove(RECENT + i) != null; i++) {
		}
		for (int i = 0; i < documents.size(); i++) {
			properties.setProperty(RECENT + i, documents.get(i));
		}
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
