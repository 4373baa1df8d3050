package pl.com.galmelix.crypto.settings;

import java.io.File;
import java.io.IOException;
import java.security.ProviderException;
import java.util.List;

import pl.com.galmelix.crypto.provider.CertificateEntry;
import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProviderLibrary;
import pl.com.galmelix.crypto.provider.ProviderManager;

/**
 * Adds PKCS#11 libraries to the {@link Settings}.
 */
public class ProviderConfigurator {

	private ProviderConfigurator() {
	}

	/**
	 * @return whether the library is a file that SunPKCS11 runs as a PKCS#11 module
	 */
	public static boolean isSupported(ProviderLibrary lib) {
		File file = new File(lib.getLibrary().getPath());
		if (!file.isFile()) {
			return (false);
		}
		try {
			ProviderManager.addExtraProvider(new HardwareProvider(lib.getName(), file.toURI()));
			return (true);
		} catch (ProviderException e) {
			return (false);
		}
	}

	/**
	 * Adds the library to the settings' list unless it is there already.
	 * 
	 * @return the libraries of the settings, or null if they can't be written
	 */
	public static List<CertificateEntry> getCertificates(ProviderLibrary lib) {
		Settings settings = Settings.getInstance();
		if (settings == null) {
			return (null);
		}
		ProviderSettings providers = settings.getSigning().getHardwareProviders();
		List<CertificateEntry> libraries = providers.getLibraries();
		for (CertificateEntry entry : libraries) {
			if (entry.getLibrary().getPath().equals(lib.getLibrary().getPath())) {
				return (libraries);
			}
		}
		libraries.add(lib);
		try {
			providers.setLibraries(libraries);
		} catch (IOException e) {
			return (null);
		}
		return (libraries);
	}
}
