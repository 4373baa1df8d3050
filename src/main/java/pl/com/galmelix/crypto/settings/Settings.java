package pl.com.galmelix.crypto.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings: one properties file, .security/settings.properties in the user's home folder, written
 * with the defaults when it is missing.
 */
public class Settings {

	private final File file;
	private final Properties properties = new Properties();

	private Settings(File file) throws IOException {
		this.file = file;
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} else {
			properties.setProperty(ProviderSettings.TYPE, "1");
			properties.setProperty(SigningSettings.STATUS_CHECK, "false");
			properties.setProperty(SigningSettings.SAME_CERTIFICATE, "true");
			properties.setProperty(SigningSettings.TIMESTAMP_URL, SigningSettings.DEFAULT_TIMESTAMP_URL);
			save();
		}
	}

	/**
	 * @return the settings as the file holds them now, or null if the file can't be read or written
	 */
	public static Settings getInstance() {
		File dir = new File(System.getProperty("user.home"), ".security");
		try {
			return (new Settings(new File(dir, "settings.properties")));
		} catch (IOException e) {
			return (null);
		}
	}

	public SigningSettings getSigning() {
		return (new SigningSettings(this));
	}

	String get(String key) {
		return (properties.getProperty(key));
	}

	void set(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	void save() throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
	}
}
