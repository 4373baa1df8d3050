package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs PKCS#11 modules through the JDK's SunPKCS11 provider, one configured provider per library.
 */
public class ProviderManager {

	private static final Map<String, Provider> providers = new HashMap<String, Provider>();

	private ProviderManager() {
	}

	/**
	 * Configures SunPKCS11 for the library of the provider (the first slot with a token) and adds it to the JVM's
	 * providers; a library that is configured already is not configured again.
	 * 
	 * @return the configured provider
	 * @throws java.security.ProviderException if the library is no PKCS#11 module
	 */
	public static synchronized Provider addExtraProvider(HardwareProvider provider) {
		String path = new File(provider.getLibrary()).getPath();
		Provider p = providers.get(path);
		if (p == null) {
			p = Security.getProvider("SunPKCS11").configure(
					"--name=Token" + providers.size() + "\nlibrary=\"" + path + "\"\nslotListIndex=0\n");
			Security.addProvider(p);
			providers.put(path, p);
		}
		return (p);
	}
}
