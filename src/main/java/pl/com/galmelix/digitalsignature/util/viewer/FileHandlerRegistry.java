package pl.com.galmelix.digitalsignature.util.viewer;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pl.com.galmelix.system.support.PlatformSupport;
import pl.com.galmelix.system.support.ViewerSupport;
import pl.com.galmelix.util.FileUtil;

/**
 * Registry of handlers (DocumentViewer implementations).
 */
public class FileHandlerRegistry {

  /** Map of document classes. */
  private Map<String, String> mappings = null;

  /** Singleton instance. */
  private static FileHandlerRegistry instance = null;
  
  /** Windows OS stamp. */
  private static boolean isWindows = false;

  /**
   * Default and only constructor.
   * 
   * @param mappings
   *          map of document classes
   */
  private FileHandlerRegistry(Map<String, String> mappings) {
    super();
    this.mappings = mappings;
  }

  /**
   * Singleton instance getter.
   * 
   * @return singleton instance
   */
  public static synchronized FileHandlerRegistry getInstance() {
    if (instance == null) {
      instance = new FileHandlerRegistry(buildMappings());
    }
    return instance;
  }

  /**
   * Returns full class name of handler class by file extension.
   * 
   * @param extension file name whose extension is looked up
   * @return full class name
   */
  public String getClassName(String extension) {
    extension = FileUtil.getExtension(extension);
    String className = mappings.get(extension);
    if (!DocumentViewer.isAlternateMode() && className == null) {
      className = null;
    }
    return className;
  }

  /**
   * Returns class for given file extension.
   * 
   * @param extension the extension to get class for
   * @return handler class or null
   */
  public Class<?> loadClass(String extension) {
    try {
      String name = getClassName(extension);
      return name == null ? null : Class.forName(name);
    } catch (ClassNotFoundException ex) {
      return null;
    }
  }

  /**
   * Creates the instance of given class type using its boolean constructor.
   * 
   * @param clazz the class to instantiate
   * @param signed flag signifying that document of given class type is signed
   * @return handler instance
   */
  public DocumentViewer createInstance(Class<?> clazz, boolean signed) {
    Object instance = null;
    try {
      Class<?>[] constructorSignature = new Class[] {boolean.class};
      Constructor<?> constructor = clazz.getConstructor(constructorSignature);
      Boolean signedWrapper = new Boolean(signed);
      instance = constructor.newInstance(signedWrapper);
      return (DocumentViewer) instance;
    } catch (Exception ex) {
      ex.printStackTrace();
      return createFallback(signed);
    }
  }
  
  /**
   * Returns fallback viewer.
   * 
   * @param signed flag signifying that given document is signed
   * @return fallback viewer, the default one
   */
  public DocumentViewer createFallback(boolean signed) {
    return createDefault(signed);
  }

  /**
   * Returns default viewer.
   * 
   * @param signed flag signifying that given document is signed
   * @return default viewer
   */
  public DocumentViewer createDefault(boolean signed) {
    return new DefaultFileHandler(signed);
  }

  /**
   * Private method to load file extension to canonical class name mapping. It is 
   * used internally.
   * 
   * @return mapping
   */
  private static Map<String, String> buildMappings() {
    boolean primary = DocumentViewer.isPrimaryMode();
    try {
      Map<String, String> mappings = new HashMap<String, String>();
      if (primary && ViewerSupport.isAvailable()) {
        mappings.put(strings[4], strings[14]);
        mappings.put(strings[8], strings[27]);
      } else {
        if (primary) {
          mappings.put(strings[2], strings[24]);
        }
        mappings.put(strings[26], strings[25]);
      }
      mappings.put(strings[11], strings[21]);
      mappings.put(strings[16], strings[21]);
      mappings.put(strings[9], strings[21]);
      mappings.put(strings[22], strings[21]);
      mappings.put(strings[18], strings[21]);
      mappings.put(strings[28], strings[19]);
      mappings.put(strings[1], strings[3]);
      mappings.put(strings[13], strings[7]);
      mappings.put(strings[0], strings[7]);
      mappings.put(strings[20], strings[7]);
      mappings.put(strings[6], strings[7]);
      mappings.put(strings[5], strings[7]);
      if (!primary) {
        return mappings;
      }
      if (isWindows && PlatformSupport.isSupported()) {
        mappings.put(strings[15], strings[27]);
        return mappings;
      }
      mappings.put(strings[17], strings[23]);
      return mappings;
    } catch (Exception ex) {
      return new HashMap<String, String>();
    }
  }

  /**
   * Class texts. 
   */
  private static final String[] strings;
  static {
    String[] texts = new String[29];
    java.util.Arrays.fill(texts, "");
    int[] mask = new int[] {108, 101, 34, 58, 49, 83, 28};
    int count = decodeTexts("", 3, 78, mask, texts, 0);
    decodeTexts("", 37, 111, mask, texts, count);
    strings = texts;
    // reading system properties
    isWindows = false;
    instance = null;
    String osName = System.getProperty(strings[10]);
    isWindows = osName != null && osName.startsWith(strings[12]);
  }

  /**
   * Decodes packed texts: every chunk is XOR-ed with the key and a rotating mask,
   * the length of each following chunk is stored just before it.
   *
   * @param data packed texts
   * @param firstLength length of the first chunk
   * @param key chunk key
   * @param mask rotating mask
   * @param target array receiving the decoded texts
   * @param start first index to fill in target
   * @return index following the last filled one
   */
  private static int decodeTexts(String data, int firstLength, int key, int[] mask,
      String[] target, int start) {
    int count = start;
    int length = firstLength;
    int position = 0;
    while (data.length() > 0) {
      char[] chars = data.substring(position, position + length).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      position += length;
      if (position >= data.length()) {
        return count;
      }
      length = data.charAt(position);
      position++;
    }
    return count;
  }
}
