package pl.com.galmelix.crypto.settings;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.provider.CertificateEntry;

/**
 * The PKCS#11 libraries of the {@link Settings}: provider.N.name and provider.N.library (a file path), N from 0.
 */
public class ProviderSettings {

	static final String TYPE = "providers.type";

	private final Settings settings;

	ProviderSettings(Settings settings) {
		this.settings = settings;
	}

	/**
	 * @return the kind of the provider list, 1 or 2; it picks the title of the provider dialog
	 */
	public int getType() {
		try {
			return (Integer.parseInt(settings.get(TYPE)));
		} catch (NumberFormatException e) {
			return (1);
		}
	}

	public List<CertificateEntry> getLibraries() {
		List<CertificateEntry> libraries = new ArrayList<CertificateEntry>();
		for (int i = 0; settings.get("provider." + i + ".library") != null; i++) {
			try {
				String path = new File(settings.get("provider." + i + ".library")).getAbsolutePath();
				libraries.add(new CertificateEntry(settings.get("provider." + i + ".name"), new URL("file", "", path)));
			} catch (MalformedURLException e) {
				// a path that is no URL is left out
			}
		}
		return (libraries);
	}

	/**
	 * Writes the list of libraries to the settings file.
	 */
	public void setLibraries(List<CertificateEntry> libraries) throws IOException {
		for (int i = 0; settings.get("provider." + i + ".library") != null; i++) {
			settings.set("provider." + i + ".name", null);
			settings.set("provider." + i + ".library", null);
		}
		for (int i = 0; i < libraries.size(); i++) {
			settings.set("provider." + i + ".name", libraries.get(i).getName());
			settings.set("provider." + i + ".library", libraries.get(i).getLibrary().getPath());
		}
		settings.save();
	}
}
