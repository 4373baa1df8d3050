package pl.com.galmelix.crypto.provider;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.security.KeyStore;
import java.security.Provider;
import java.security.ProviderException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.digitalsignature.dialogs.CertificateChecker;

/**
 * The keys of the tokens whose PKCS#11 libraries the settings list. A token that is not logged in gives one
 * locked entry; once it is unlocked, its keys take its place.
 */
public class TokenCertificateChecker implements CertificateChecker {

	private volatile List<KeyCertInfo> tokens = Collections.emptyList();

	/**
	 * Loads the libraries of the settings through SunPKCS11; a token that this checker has loaded before under the
	 * same name keeps its entry (and its login).
	 * 
	 * @throws IOException
	 *             if a library can't be run
	 */
	public boolean load(boolean silent) throws IOException {
		Settings settings = Settings.getInstance();
		List<KeyCertInfo> loaded = new ArrayList<KeyCertInfo>();
		if (settings != null) {
			for (CertificateEntry entry : settings.getSigning().getHardwareProviders().getLibraries()) {
				try {
					URI library = new File(entry.getLibrary().getPath()).toURI();
					HardwareProvider provider = new HardwareProvider(entry.getName(), library);
					loaded.add(findToken(entry.getName(), ProviderManager.addExtraProvider(provider)));
				} catch (ProviderException e) {
					throw new IOException(e.getMessage(), e);
				}
			}
		}
		tokens = loaded;
		return (silent || !loaded.isEmpty());
	}

	private KeyCertInfo findToken(String name, Provider provider) {
		for (KeyCertInfo token : tokens) {
			if (token.getProvider() == provider && token.getSlotName().equals(name)) {
				return (token);
			}
		}
		return (new KeyCertInfo(name, provider));
	}

	public KeyCertInfo[] getPrimaryCertificates(boolean all, SupportedCertificateType filter) {
		List<KeyCertInfo> keys = new ArrayList<KeyCertInfo>();
		for (KeyCertInfo token : tokens) {
			if (token.isLocked()) {
				keys.add(token);
				continue;
			}
			for (KeyCertInfo key : listKeys(token)) {
				if ((all || isPrimaryCertificateValid(key)) && (filter == null || key.getCertificateType() == filter)) {
					keys.add(key);
				}
			}
		}
		return (keys.toArray(new KeyCertInfo[keys.size()]));
	}

	public KeyCertInfo[] getSecondaryCertificates(boolean all, SupportedCertificateType filter) {
		return (getPrimaryCertificates(all, filter));
	}

	/**
	 * @return the key entries of the logged-in token
	 */
	private static List<KeyCertInfo> listKeys(KeyCertInfo token) {
		List<KeyCertInfo> keys = new ArrayList<KeyCertInfo>();
		KeyStore ks = token.getKeyStore();
		try {
			for (String alias : Collections.list(ks.aliases())) {
				if (ks.isKeyEntry(alias) && ks.getCertificate(alias) instanceof X509Certificate) {
					keys.add(new KeyCertInfo(token.getSlotName(), token.getProvider(), ks, alias,
							(X509Certificate) ks.getCertificate(alias)));
				}
			}
		} catch (Exception e) {
			// the token is gone: no keys
		}
		return (keys);
	}

	/**
	 * @return whether the entry is an unlocked key whose certificate allows signing
	 */
	public boolean isPrimaryCertificateValid(KeyCertInfo cert) {
		if (cert == null || cert.isLocked()) {
			return (false);
		}
		boolean[] usage = cert.getCert().getKeyUsage();
		return (usage == null || usage[0] || usage[1]);
	}

	public boolean isSecondaryCertificateValid(KeyCertInfo cert) {
		return (isPrimaryCertificateValid(cert));
	}

	/**
	 * @return whether the certificate is within its validity dates now
	 */
	public boolean isCertificateStatusValid(KeyCertInfo cert) {
		try {
			cert.getCert().checkValidity();
			return (true);
		} catch (Exception e) {
			return (false);
		}
	}
}
