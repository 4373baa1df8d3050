/*
 * Shows documents in an embedded native web browser panel, taking a file, a path or raw bytes.
 * Byte input goes through transform: a SAX pass with XmlContentHandler looks for a stylesheet
 * location, which is resolved, read through DataReader and applied with XSLT; otherwise the bytes
 * are decoded as text, and any failure yields a page built from table strings around the error
 * message and the raw text. Each load calls initBrowser, queues a task on the Swing event thread
 * and adds the browser. The opened flag, updated by native interface callbacks, decides whether
 * initBrowser opens and close closes the native interface.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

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
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import pl.com.galmelix.digitalsignature.util.UriResolver;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.XmlUtil;

public class HtmlViewer extends View implements NativeInterfaceListener
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Created lazily by the first initBrowser call and reused by every later load; it stays null
     * until then, so refresh before any load fails inside its swallowed catch.
     */
    private JWebBrowser browser;
    /**
     * Only the listener callbacks change this; when the listener is not registered it stays false.
     */
    private boolean opened = false;
    
    
    public HtmlViewer(boolean enabled)
    {
        super(enabled);
        // The same condition guards listener removal in close, so registration and removal always
        // pair up.
        if (!strings[5].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
            NativeInterface.addNativeInterfaceListener(this);
    }
    
    
    private void initBrowser()
    {
        // This check compares against table entry 3, while the constructor and close compare
        // against entry 5.
        if (!strings[3].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
        {
            if (!opened)
                NativeInterface.open();
        }

        // The layout is reset on every call, even when the browser already exists and the method
        // returns early.
        setLayout(new BorderLayout());
        
        if (browser != null)
            return;
        
        browser = new JWebBrowser(JWebBrowser.destroyOnFinalization(), JWebBrowser.proxyComponentHierarchy());
        browser.setBarsVisible(false);
        browser.setStatusBarVisible(false);
        browser.setFocusable(false);
        
        browser.requestFocus(false);
    }
    
    
    /**
     * Synchronized because the method changes process-wide state (a system property and the
     * thread's context class loader) that the finally block restores.
     */
    private synchronized String transform(byte[] input)
    {
        if (strings[5].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
        {
            System.setProperty(strings[8], strings[7]);
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        }
        
        SAXParserFactory factory = SAXParserFactory.newInstance();
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        
        // Selects which value the property is set back to afterwards
        boolean completed = false;
        
        try
        {
            XmlUtil.configure(factory);
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            SAXParser parser = factory.newSAXParser();
            
            XmlContentHandler handler = new XmlContentHandler(this);
            ByteArrayInputStream source = new ByteArrayInputStream(input);
            // The first pass only collects the stylesheet location; the document itself is
            // transformed later from the same stream.
            parser.parse(source, handler);
            // Rewinds the byte stream to its start, so the XSLT input reads the whole document
            // again instead of an exhausted stream.
            source.reset();
            
            String xsltLocation = handler.getStylesheetLocation();
            
            String result;
            
            // Without a stylesheet reference the input bytes are returned as decoded text,
            // untransformed.
            if(xsltLocation != null)
            {
                URI location = new URI(xsltLocation);
                
                if (!location.isAbsolute())
                {
                    if (UriResolver.getBaseUri() != null)
                    {
                        URI baseUri = UriResolver.getBaseUri();
                        String baseAddress = baseUri.toString();
                        String locationAddress = "" + xsltLocation;
                        // Plain concatenation with no separator added: base "file:/docs/" with
                        // "a.xsl" gives "file:/docs/a.xsl", but base "file:/docs" gives
                        // "file:/docsa.xsl".
                        location = new URI(baseAddress + locationAddress);
                    }
                }

                byte[] transformerData = DataReader.readData(location);
                Source xsltSource = new StreamSource(new ByteArrayInputStream(
                        transformerData));
                Source xmlInput = new StreamSource(source);
                ByteArrayOutputStream target = new ByteArrayOutputStream();
                Result xmlOutput = new StreamResult(target);

                // Transform the document
                Transformer transformer = transformerFactory.newTransformer(xsltSource);
                transformer.transform(xmlInput, xmlOutput);

                result = new String(target.toByteArray(), strings[14]);
            }
            else
                result = new String(input, strings[4]);

            // Set only after a result exists, so the finally block can tell success from an
            // exception.
            completed = true;
            return result;
        }
        catch(Exception ex)
        {
            String text = "";
            
            try
            {
                // If this decoding also fails, text stays empty and the error page carries only
                // the message.
                text = new String(input, strings[4]);
            }
            catch (UnsupportedEncodingException ignore)
            {
                ignore.printStackTrace();
            }
            
            String result = strings[0] + ex.getMessage() + strings[9] + text + strings[12];
            ex.printStackTrace();
            return result;
        }
        finally
        {
            if (strings[5].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
            {
                // Runs on success and on failure, choosing between two table values by the
                // completed flag.
                System.setProperty(strings[6], completed ? strings[2] : strings[1]);
            }
        }
    }

    
    @Override
    public void loadPath(String path) throws Exception
    {
        File file = new File(path);
        
        if (!file.isAbsolute())
        {
            String prefix = System.getProperty(strings[13]);
            // A relative path is joined to the property's value, for example "/home/u" and
            // "a.html" give "/home/u/a.html" with a slash separator.
            path = prefix + File.separatorChar + path;
        }
        
        initBrowser();
        
        // The load runs later on the event thread, so the browser is added to this panel before
        // the task executes.
        SwingUtilities.invokeLater(new LoadPathTask(this, path));
        add(browser, 0);
    }
    
    
    @Override
    public void loadBytes(byte[] bytes, String mime) throws Exception
    {
        // The transformation runs on the calling thread before any browser work, so its cost never
        // blocks the event thread.
        final String data = transform(bytes);
        initBrowser();
        
        SwingUtilities.invokeLater(new LoadBytesTask(this, data));
        add(browser, 0);
    }
    
    
    @Override
    public void loadFile(File file) throws Exception
    {
        // Only the file name reaches the task, not its directory.
        final String name = file.getName();
        
        initBrowser();
        SwingUtilities.invokeLater(new LoadFileTask(this, name));
        add(browser, 0);
    }
    
    
    @Override
    public void refresh()
    {
        try
        {
            // Any exception, including a null browser before the first load, is ignored.
            browser.repaint();
        }
        catch(Exception ignore)
        {
        }
    }
    
    
    @Override
    public synchronized void close()
    {
        if (!strings[5].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
        {
            // The native interface is closed only if a callback reported it open, and the listener
            // is dropped either way.
            if (opened)
                NativeInterface.close();
            NativeInterface.removeNativeInterfaceListener(this);
        }
    }
    
    
    public void nativeInterfaceInitialized()
    {
    }
    
    
    public void nativeInterfaceOpened()
    {
        opened = true;
    }
    
    
    public void nativeInterfaceClosed()
    {
        opened = false;
    }


    /**
     * Filled once by the static initializer and read through fixed indices across the class.
     */
    private static final String[] strings;

    static
    {
        // Decodes the string table, stored in two packed parts
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Each chunk's length is held as a char; after a chunk, the next char of the packed text
        // gives the following chunk's length.
        char chunkLength = 'V';
        int position = -1;
        int key = 26;
        boolean secondPart = false;
        for(;;)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                // Each char is XORed with the part's key combined with a mask that cycles every
                // seven positions.
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // Moving past the chunk; if packed text remains, its next char becomes the new chunk
            // length.
            if((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }

            if (secondPart)
                break;

            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            // The second part is decoded with a different key and initial chunk length, and the
            // loop ends after it.
            key = 11;
            secondPart = true;
        }
        strings = decoded;

        if(!strings[5].equals(NSSystemProperty.DEPLOYMENT_TYPE.get()))
        {
            System.setProperty(strings[10], strings[11]);
            // NativeSwing is initialized here, once per class load, only for the deployment types
            // where the constructor also registers the listener.
            NativeSwing.initialize();
        }
    }
}
