package pl.com.galmelix.digitalsignature.util.mapping;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pl.com.galmelix.platform.check.SystemCheck;
import pl.com.galmelix.platform.check.VersionCheck;
import pl.com.galmelix.util.FileUtil;

/**
 * Maps file extensions to the names of the classes that handle them.
 */
public class ExtensionRegistry {
	
	private static boolean systemFlag = false;
	private Map<String, String> extensionMap = null;
	private static ExtensionRegistry instance = null;
		
	private ExtensionRegistry(Map<String, String> extensionMap) {
		this.extensionMap = extensionMap;
	}
	
	public synchronized static ExtensionRegistry getInstance() {
		int[] flags = PlatformInfo.getFlags();
		ExtensionRegistry result = instance;
		if (flags == null) {
			if(instance == null) 
				instance = new ExtensionRegistry(ExtensionRegistry.buildExtensionMap());
			result = instance;
		}
		return result;
	}
	
	public String getClassName(String filename) {
		String extension = FileUtil.getExtension(filename);
		String className = extensionMap.get(extension);
		if(className == null)
			className = null;
		return className;
	}
	
	public Class<?> loadClass(String filename) {
		try {
			String className = getClassName(filename);
			return className == null ? null : Class.forName(className);
		} 
		catch (ClassNotFoundException e) {
			return null;
		}
	}
	
	public PlatformInfo createInstance(Class<?> platformClass, boolean beforeInstall) {
		try {
			Constructor<?> constructor =
				platformClass.getConstructor(new Class[] {Boolean.TYPE});
			return (PlatformInfo) constructor.newInstance(new Object[] {new Boolean(beforeInstall)});
		}
		catch (Exception e) {
			e.printStackTrace();
			return createFallback(beforeInstall);
		}
	}
	
	public PlatformInfo createFallback(boolean beforeInstall) {
		return null;
	}
	
	public PlatformInfo createDefault(boolean beforeInstall) {
		return new DefaultPlatform(beforeInstall);
	}
	
	private static Map<String, String> buildExtensionMap() {
		int[] flags = PlatformInfo.getFlags();
		try {
			Map<String, String> map = new HashMap<String, String>();
			
			if(flags == null) {
				if(SystemCheck.isAvailable()) {
					map.put(extensionStrings[8], extensionStrings[6]);
					map.put(extensionStrings[4], extensionStrings[9]);
				}
				else {
					map.put(extensionStrings[24], extensionStrings[25]);
					map.put(extensionStrings[16], extensionStrings[26]);
				}
			}
			else
				map.put(extensionStrings[16], extensionStrings[26]);
			
			map.put(extensionStrings[27], extensionStrings[22]);
			map.put(extensionStrings[1], extensionStrings[22]);
			map.put(extensionStrings[10], extensionStrings[22]);
			map.put(extensionStrings[12], extensionStrings[22]);
			map.put(extensionStrings[3], extensionStrings[22]);
			map.put(extensionStrings[7], extensionStrings[20]);
			map.put(extensionStrings[21], extensionStrings[28]);
			map.put(extensionStrings[13], extensionStrings[17]);
			map.put(extensionStrings[15], extensionStrings[17]);
			map.put(extensionStrings[2], extensionStrings[17]);
			map.put(extensionStrings[14], extensionStrings[17]);
			map.put(extensionStrings[11], extensionStrings[17]);
			if(flags == null) {
				if(ExtensionRegistry.systemFlag && VersionCheck.isSupported()) {
					map.put(extensionStrings[18], extensionStrings[9]);
				}
				else {
					map.put(extensionStrings[5], extensionStrings[23]);
				}
			}
			return map;
		}
		catch (Exception e) {
			return new HashMap<String, String>();
		}
	}
	
	private static final String[] extensionStrings;
	
	static {
       String[] strings = new String[29];
       int iParts = 0;
       // two encoded segments, each made of length-prefixed chunks
       String encoded = "";
       char chunkLength = '\u0007';
       int key = 45;
       boolean lastSegment = false;
       int pos = -1;
       while (true) {
           pos++;
           char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
           int i = 0;
           do {
               int mask;
               switch (i % 7) {
                   case 0:
                       mask = 114;
                       break;
                   case 1:
                       mask = 69;
                       break;
                   case 2:
                       mask = 53;
                       break;
                   case 3:
                       mask = 110;
                       break;
                   case 4:
                       mask = 67;
                       break;
                   case 5:
                       mask = 8;
                       break;
                   default:
                       mask = 43;
                       break;
               }
               chars[i] = (char) (chars[i] ^ (key ^ mask));
               i++;
           } while (i < chars.length);
           strings[iParts++] = new String(chars).intern();
           if ((pos += chunkLength) < encoded.length()) {
               chunkLength = encoded.charAt(pos);
               continue;
           }
           if (lastSegment)
               break;
           encoded = "";
           chunkLength = '\u0003';
           key = 64;
           lastSegment = true;
           pos = -1;
       }

        extensionStrings = strings;
        systemFlag = false;
        instance = null;

       	String flag = System.getProperty(extensionStrings[19]);
       	ExtensionRegistry.systemFlag = (flag != null) && 
       		flag.startsWith(extensionStrings[0]);
    }

}
