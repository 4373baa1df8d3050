package pl.com.galmelix.gui;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.StringUtil;

/**
 *
 * Klasa do ³adowania grafik i resourse (zasoby binarne zawarte w archiwum
 * jar, a nie pliki zewnêtrzne)
 *
 */
public class ResourceUtil {

	private static final String[] strings;

	private static final Locale fallbackLocale;
	
	private ResourceUtil() {
	}

	/**
	 * Pobiera obiekt URL do wybranego pliku dla aktualnie wybranego
	 * kraju
	 *
	 * Kod wstawiany przed obiektem bazowym
	 *
	 * @param name
	 *            nazwa pliku, ktrego lokalizowan¹ wyszukujemy
	 * @return Zwraca obiekt URL do pliku o okrelonej nazwie
	 */
	public static URL getLocalizedResource(String name) {

		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		return ResourceUtil.class.getClassLoader().getResource(
				strings[0] + lang.toLowerCase() + "" + name);
	}

	/**
	 * ³adowanie verbatet (a nie serializowany!!) obiektu
	 *
	 * @param name
	 *            nazwa pliku, ktrego zawartosc mamy za³adowac (poprzedzona prefiksem)
	 * @return zawartosc pliku w postaci bajtów
	 */
	public static byte[] loadResource(String name) {

		return readResourceBytes(strings[6] + name);
	}

	public static byte[] readResourceBytes(String name) {

		InputStream res = null;
		byte[] resource = null;
		try {
			res = ResourceUtil.class.getClassLoader()
					.getResourceAsStream(name);
			resource = FileUtil.loadFile(res);
		} catch (Exception e) {
			// b³¹d odczytu - zwracamy to, co uda³o siê wczytaæ
		} finally {
			try {
				if (res != null) {
					res.close();
				}
			}
			catch (IOException ex) {
				// b³¹d zamkniêcia strumienia jest pomijany
			}
		}

		return resource;
	}


	private static String getClassKey(Class<?> classFor) {
		return classFor.getName().substring(classFor.getName().lastIndexOf("") + 1);
	}
	/**
	 * Pobranie dowolnego tekstu zapisanego w pliku lokalizaji
	 *
	 * @param key
	 *            klucz (nazwa) tekstu, ktrego treœæ ma zostaæ pobrana
	 * @return String - zawartoœæ tekstu o nazwie key
	 */
	public static String getString(String key) {

		return getStringFor(null, key);
	}

	/**
	 *	Wyci¹ga wartosc etykiety z obiektu s³ownika dla wybranej przez siebie klasy.<br>
	 *  W pliku s³ownikowym wartoœæ ta przechowywana jest pod <i>klasname.key</i>,
	 *  przy czym nazwa klasy pozbawiona jest nazwy pakietu.
	 *
	 *
	 * @param key klucz (nazwa) tekstu, ktrego treść ma zostać pobrana
	 * @return String - zawartosć tekstu o nazwie key dla klasy classFor
	 */
	public static String getStringFor(Class<?> classFor, String key) {

		return getLocalizedString(classFor, key, null);
	}

	/**
	 *	Wyci¹ga wartosc etykiety z nastawionego przez siebie jêzyka
	 *
	 * @param key klucz (nazwa) tekstu, ktrego treœæ ma zostaæ pobrana
	 * @param locale
	 *            jzyk, w ktrym poszukiwane jest has³o key.
	 * @return String - zawartoœæ tekstu o nazwie key dla standardowej klasy etykiety
	 */
	public static String getStringForLocale(String key, Locale locale) {

		return getLocalizedString(null, key, locale);
	}

	public static String getLocalizedString(Class<?> classFor, String key, Locale locale) {

		String text = null;
		String bundleKey = null;

		if (classFor != null) {
			bundleKey = getClassKey(classFor) + "" + key;
		} else {
			bundleKey = "" + key;
		}

		if (locale != null) {
			ResourceBundle bundle = ResourceBundle.getBundle(strings[4], locale);
			text = bundle.containsKey(bundleKey) ? bundle.getString(bundleKey) : null;
			if (StringUtil.isEmpty(text)) {
				if (! strings[3].equals(locale.getLanguage())) {
                    text = ResourceBundle.getBundle(strings[5], fallbackLocale).getString(bundleKey);
                }
			}
		} else {
			ResourceBundle bundle = ResourceBundle.getBundle(strings[5]);
			text = bundle.containsKey(bundleKey) ? bundle.getString(bundleKey) : null;
			if (StringUtil.isEmpty(text)) {
				if (! strings[3].equals(Locale.getDefault().getLanguage())) {
                    text = ResourceBundle.getBundle(strings[5], fallbackLocale).getString(bundleKey);
                }
			}
		}

		return text;
	}

	public static ImageIcon getIcon(String name) {

		return loadIcon(strings[1] + name);
	}

	public static ImageIcon loadIcon(String name) {

		URL url = ResourceUtil.class.getClassLoader().getResource(name);
		if (url != null) {
			Image image = Toolkit.getDefaultToolkit().createImage(url);
			if (image != null) {

				return new ImageIcon(image);
			}
		}

		return null;
	}
	
	static {
		
		String tmp = "";
	
		strings = new String[7];
		strings[0] = tmp;
		strings[1] = tmp;
		strings[2] = tmp;
		strings[3] = tmp;
		strings[4] = tmp;
		strings[5] = tmp;
		strings[6] = tmp;
		fallbackLocale = new Locale(strings[2]);
	}
}
