package pl.com.galmelix.digitalsignature.util.viewer;

import chrriis.dj.nativeswing.NSOption;
import chrriis.dj.nativeswing.NSSystemProperty;
import chrriis.dj.nativeswing.NativeSwing;
import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.NativeInterfaceListener;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;

import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import pl.com.galmelix.digitalsignature.util.ResourceLocator;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.ParserConfigurator;

public class BrowserPanel extends DocumentViewer implements NativeInterfaceListener {
	private static final long serialVersionUID = 1L;
	private JWebBrowser browser;
	private boolean nativeOpen;
	private static final String strings[];
	static {
		// Decode the string table (two encoded parts)
		String as[] = new String[15];
		java.util.Arrays.fill(as, "");
		int i = 0;
		String s = "";
		int j = s.length();
		char len = '\u0005';
		int key = 74;
		boolean last = false;
		int x = -1;
		while (j > 0) {
			x++;
			char ac[] = s.substring(x, x + len).toCharArray();
			int k = 0;
			do {
				int i1;
				switch (k % 7) {
					case 0: i1 = 104; break;
					case 1: i1 = 33; break;
					case 2: i1 = 35; break;
					case 3: i1 = 125; break;
					case 4: i1 = 120; break;
					case 5: i1 = 65; break;
					default: i1 = 39; break;
				}
				ac[k] = (char) (ac[k] ^ (key ^ i1));
				k++;
			} while (k < ac.length);
			as[i++] = new String(ac).intern();
			if ((x += len) < j) {
				len = s.charAt(x);
				continue;
			}
			if (last) {
				break;
			}
			s = "";
			j = s.length();
			len = '\u000e';
			key = 58;
			last = true;
			x = -1;
		}
		strings = as;
		if (!strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
			System.setProperty(strings[11], strings[2]);
			NativeSwing.initialize();
		}
	}

	public BrowserPanel(boolean forAuthorisation) {
		super(forAuthorisation);
		if (latestJRE()) {
			nativeOpen = false;
			if (strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
				return;
			}
		}
		NativeInterface.addNativeInterfaceListener(this);
	}

	private void initBrowser() {
		boolean legacy = legacyMode();
		if (!legacy) {
			if (!strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
				if (!nativeOpen) {
					NativeInterface.open();
				}
			}
			setLayout(new BorderLayout());
		}
		if (!legacy || browser == null) {
			if (browser != null) {
				return;
			}
			browser = new JWebBrowser(new NSOption[] {
					JWebBrowser.destroyOnFinalization(),
					JWebBrowser.proxyComponentHierarchy()
			});

			browser.setBarsVisible(false);
			browser.setStatusBarVisible(false);
			browser.setFocusable(false);
		}
		browser.requestFocus(false);
	}

	@Override
	public synchronized void close() {
		boolean latest = latestJRE();
		boolean shouldClose = strings[10].equals(NSSystemProperty.DEPLOYMENT_TYPE.get());
		if (latest) {
			if (shouldClose) {
				return;
			}
			shouldClose = nativeOpen;
		}
		if (shouldClose) {
			NativeInterface.close();
		}
	}

	// Load file
	@Override
	public void loadFromPath(String url) throws Exception {
		File f = new File(url);
		if (!legacyMode()) {
			if (!f.isAbsolute()) {
				url = System.getProperty(strings[4]) + File.separatorChar + url;
			}
		}
		initBrowser();
		SwingUtilities.invokeLater(new LoadUrlTask(this, url));
		add(browser, 0);
	}

	@Override
	// Load string
	public void loadFromBytes(final byte[] data, String filename) throws Exception {
		String xml = transformXml(data);
		initBrowser(); 
		SwingUtilities.invokeLater(new LoadHtmlTask(this, xml));
		add(browser, 0);
	}

	@Override
	// Load File
	public void loadFromFile(File f) throws Exception {
		final String filename = f.getAbsolutePath();

		initBrowser(); 
		SwingUtilities.invokeLater(new LoadFileTask(this, filename));
		add(browser, 0);
	}

	@Override
	public void refresh() {
		try {
			browser.repaint();
		} catch (Exception e) {
		}
	}

	// Transform
	private synchronized String transformXml(byte[] xml) {
		boolean latest = latestJRE();
		if (!latest) {
			System.setProperty(strings[6], NSSystemProperty.DEPLOYMENT_TYPE.get());
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		} else if (strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
			System.setProperty(strings[14], strings[7]);
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		}
		SAXParserFactory sax = SAXParserFactory.newInstance();
		TransformerFactory factory = TransformerFactory.newInstance();
		String ret;
		String restore;
		try {
			try {
				ParserConfigurator.configure(sax);
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				try {
					factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
				} catch (IllegalArgumentException unsupported) {
					// Factory without JAXP 1.5 attribute support
				}
				SAXParser parser = sax.newSAXParser();
				StylesheetHandler handler = new StylesheetHandler(this);
				ByteArrayInputStream in = new ByteArrayInputStream(xml);
				parser.parse(in, handler);
				in.reset();
				String href = handler.getHref();

				if (!latest) {
					ret = href;
				} else if (href != null) {
					URI u = new URI(href);
					if (!u.isAbsolute()) {
						// Resolve a relative stylesheet against the base location
						URI baseUri = ResourceLocator.getBaseUri();
						if (baseUri != null) {
							String base = ResourceLocator.getBaseUri().toString();
							u = new URI(base + href);
						}
					}
					byte[] buf = DataReader.readData(u);
					StreamSource xfm = new StreamSource(new ByteArrayInputStream(buf));
					StreamSource isn = new StreamSource(in);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					StreamResult stn = new StreamResult(out);
					Transformer transformer = factory.newTransformer(xfm);
					transformer.transform(isn, stn);
					ret = new String(out.toByteArray(), strings[0]);
				} else {
					ret = new String(xml, strings[3]);
				}
				restore = strings[5];
			} catch (Exception e) {
				String prefix = strings[8];
				String message = e.getMessage();
				String separator = strings[12];
				String text = "";
				try {
					text = new String(xml, strings[3]);
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				} text += strings[13];

				message = prefix + message + separator;
				ret = message + text;
				e.printStackTrace();
				restore = strings[1];
			}
		} catch (Throwable t) {
			if (!latest) {
				System.setProperty(strings[6], NSSystemProperty.DEPLOYMENT_TYPE.get());
			} else if (strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
				System.setProperty(strings[9], strings[1]);
			}
			throw t;
		}
		if (!latest) {
			return strings[6];
		}
		if (strings[6].equals(NSSystemProperty.DEPLOYMENT_TYPE.get())) {
			System.setProperty(strings[9], restore);
		}
		return ret;
	}

	@Override
	public void nativeInterfaceInitialized() {
	}

	@Override
	public void nativeInterfaceOpened() {
		nativeOpen = true;
	}

	@Override
	public void nativeInterfaceClosed() {
		nativeOpen = false;
	}

	// Package accessor
	static JWebBrowser getBrowser(BrowserPanel panel) {
		return panel.browser;
	}
}
