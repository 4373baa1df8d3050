package pl.com.galmelix.digitalsignature.util.viewer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.com.galmelix.codec.Decoder;
import pl.com.galmelix.crypto.common.utils.FormatDetector;
import pl.com.galmelix.crypto.common.utils.UriUtils;
import pl.com.galmelix.crypto.library.gui.BaseSignDialog;
import pl.com.galmelix.crypto.library.gui.DialogMode;
import pl.com.galmelix.crypto.library.gui.preview.ActionHandler;
import pl.com.galmelix.crypto.library.gui.preview.DocumentPreview;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.digitalsignature.dialogs.BaseDialog;
import pl.com.galmelix.system.env.Environment;
import pl.com.galmelix.system.env.SystemSettings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.Resource;
import pl.com.galmelix.xml.XmlFragments;
import pl.com.galmelix.xml.policy.SigningPolicy;

class SignatureViewLoader extends Thread {

    private static final String[] strings;

    // decodes the string table
    static {
        String[] array = new String[16];
        java.util.Arrays.fill(array, "");
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int index = -1;
        int key = 54;
        boolean secondPart = false;
        while (length > 0) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            array[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u0003';
            index = -1;
            key = 77;
            secondPart = true;
        }
        strings = array;
    }

    private JPanel panel = null;
    final StatusPanel owner;
    private String source;
    private int state;

    public SignatureViewLoader(final StatusPanel statusPanel, final JPanel panel, final int state, final String source) {
        this.owner = statusPanel;
        this.panel = panel;
        this.state = state;
        this.source = source;
    }

    private String resolveContent(Object o, final int width, final int height) {
        final FileHandlerRegistry instance = FileHandlerRegistry.getInstance();
        String className = null;
        Resource resource = null;
        if (o instanceof String) {
            className = instance.getClassName((String) o);
        }
        else if (o instanceof byte[]) {
            final String format = FormatDetector.detect((byte[]) o);
            className = instance.getClassName(SignatureViewLoader.strings[5] + format);
        }
        else if (o instanceof Resource) {
            try {
                final Resource input = (Resource) o;
                String fragment = "";
                boolean schemeMatches = false;
                if (input != null && input.getUri() != null && input.getUri().getFragment() != null) {
                    fragment = input.getUri().getFragment();
                    if (input.getUri().getScheme().equalsIgnoreCase(SignatureViewLoader.strings[15])) {
                        schemeMatches = true;
                    }
                }
                resource = input;
                final String format = FormatDetector.detect(DataReader.readHeader(input));
                if (resource.isExternal()
                        && (Environment.isEmbedded()
                                || UriUtils.isExternal(resource.getUri())
                                || SignatureViewLoader.strings[14].equalsIgnoreCase(format))) {
                    if (fragment.isEmpty() || schemeMatches) {
                        o = resource.getData();
                    }
                    else {
                        final String extracted = XmlFragments.extract(fragment, DataReader.getSource(input));
                        if (extracted != null) {
                            o = extracted.getBytes(SignatureViewLoader.strings[0]);
                        }
                    }
                }
                else {
                    final byte[] readData = DataReader.readData(DataReader.getSource(input));
                    o = readData;
                    if (SignatureViewLoader.strings[12].equalsIgnoreCase(format)) {
                        // the viewer opens this content from a file
                        final String directory = System.getProperty(SignatureViewLoader.strings[8]);
                        File tempFile = null;
                        final String caption = StatusPanel.getCaption(this.owner);
                        if (caption != null) {
                            final File candidate = new File(directory, new File(caption).getName());
                            if (isDirectChild(directory, candidate)) {
                                tempFile = candidate;
                            }
                        }
                        if (tempFile == null) {
                            tempFile = File.createTempFile(SignatureViewLoader.strings[11], SignatureViewLoader.strings[9]);
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            fileOutputStream.write((byte[]) o);
                        }
                        tempFile.deleteOnExit();
                        resource = new Resource(tempFile.toURI());
                        o = tempFile;
                    }
                    else {
                        try {
                            final URI uri = input.getUri();
                            if (uri != null && uri.getFragment() != null
                                    && uri.getFragment().equalsIgnoreCase(SignatureViewLoader.strings[2])) {
                                o = Decoder.decode(readData);
                            }
                        }
                        catch (Exception ex) {
                            // the raw data is used as it is
                        }
                    }
                }
                className = instance.getClassName(SignatureViewLoader.strings[3] + format);
            }
            catch (ProviderException ex) {
                ex.printStackTrace();
                return MessageFormat.format(MessageManager.getMessage(SignatureViewLoader.strings[6]), ex.getMessage());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return SystemSettings.hideErrorDetails()
                        ? MessageFormat.format(MessageManager.getMessage(SignatureViewLoader.strings[10]), MessageManager.getMessage(SignatureViewLoader.strings[4]))
                        : MessageFormat.format(MessageManager.getMessage(SignatureViewLoader.strings[1]), ex.getMessage());
            }
        }
        StatusPanel.getHost(this.owner).setSource(this.source);
        if (resource != null) {
            StatusPanel.getHost(this.owner).setDocument(resource);
        }
        else {
            StatusPanel.getHost(this.owner).setDocumentData(o instanceof byte[] ? (byte[]) o : null);
        }
        if (className == null && this.state != 0) {
            this.state = 2;
            StatusPanel.getHost(this.owner).setViewState(this.state);
            StatusPanel.getHost(this.owner).setPreviewAvailable(false);
        }
        if (this.state == 0) {
            return null;
        }
        if (this.state == 2) {
            StatusPanel.setView(this.owner, instance.createDefault(StatusPanel.isAutoSize(this.owner)));
        }
        else {
            if (StatusPanel.getView(this.owner) != null
                    && !StatusPanel.getView(this.owner).getClass().getName().equals(className)) {
                StatusPanel.getView(this.owner).close();
                StatusPanel.setView(this.owner, null);
            }
            if (StatusPanel.getView(this.owner) == null) {
                try {
                    StatusPanel.setView(this.owner, instance.createInstance(Class.forName(className), StatusPanel.isAutoSize(this.owner)));
                }
                catch (ClassNotFoundException ex) {
                    StatusPanel.setView(this.owner, instance.createFallback(StatusPanel.isAutoSize(this.owner)));
                }
            }
        }
        if (StatusPanel.getView(this.owner) instanceof SignableView) {
            final DocumentPreview preview = (DocumentPreview) StatusPanel.getView(this.owner);
            StatusPanel.getHost(this.owner).setPreview(preview);
            final SigningPolicy policy = StatusPanel.getHost(this.owner).getSigningPolicy();
            if (StatusPanel.getHost(this.owner).getMode() == DialogMode.SIGNING
                    && (policy == null || policy.isSigningAllowed())) {
                ((SignableView) StatusPanel.getView(this.owner)).setDialog(StatusPanel.getHost(this.owner));
                ((SignableView) StatusPanel.getView(this.owner)).setSigningEnabled(true);
                StatusPanel.getHost(this.owner).addActionHandler((ActionHandler) StatusPanel.getView(this.owner));
                ((SignableView) StatusPanel.getView(this.owner)).setSignatureSettings(StatusPanel.getHost(this.owner).getSignatureSettings());
            }
            else {
                ((SignableView) StatusPanel.getView(this.owner)).setSigningEnabled(false);
            }
            final KeyCertInfo keyCertInfo = StatusPanel.getHost(this.owner).getKeyCertInfo();
            final boolean allowed = StatusPanel.getHost(this.owner).getSigningPolicy() == null
                    || StatusPanel.getHost(this.owner).getSigningPolicy().isSigningAllowed();
            preview.setKeyCertInfo(keyCertInfo, allowed);
        }
        StatusPanel.getView(this.owner).setSize(width, height);
        try {
            this.showContent(o);
        }
        catch (OutOfMemoryError error) {
            StatusPanel.getView(this.owner).close();
            StatusPanel.setView(this.owner, null);
            System.gc();
            StatusPanel.setView(this.owner, instance.createFallback(StatusPanel.isAutoSize(this.owner)));
            try {
                this.showContent(o);
            }
            catch (Exception ex) {
                StatusPanel.setView(this.owner, null);
                this.owner.removeAll();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            StatusPanel.setView(this.owner, instance.createFallback(StatusPanel.isAutoSize(this.owner)));
            try {
                this.showContent(o);
            }
            catch (Exception ex2) {
                StatusPanel.setView(this.owner, null);
                this.owner.removeAll();
            }
        }
        catch (Throwable t) {
            StatusPanel.setView(this.owner, null);
            this.owner.removeAll();
        }
        return null;
    }

    private static boolean isDirectChild(final String directory, final File file) throws java.io.IOException {
        final File base = new File(directory != null ? directory : "").getCanonicalFile();
        final File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(base);
    }

    private void showContent(final Object o) throws Exception {
        if (o instanceof String) {
            StatusPanel.getView(this.owner).loadFromPath((String) o);
            return;
        }
        if (o instanceof byte[]) {
            StatusPanel.getView(this.owner).loadFromBytes((byte[]) o, this.source);
            return;
        }
        if (o instanceof File) {
            StatusPanel.getView(this.owner).loadFromPath(((File) o).getPath());
        }
    }

    @Override
    public void run() {
        final boolean flag = DocumentViewer.getFlag();
        StatusPanel.getBusy(this.owner).set(true);
        StatusPanel.getHost(this.owner).setControlsEnabled(false);
        final JLabel label = new JLabel(MessageManager.getMessage(SignatureViewLoader.strings[7]));
        label.setHorizontalAlignment(JLabel.CENTER);
        if (Environment.isEmbedded()) {
            try {
                SwingUtilities.invokeAndWait(new ClearPanelTask(this));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            this.owner.removeAll();
        }
        this.owner.add(label);
        this.owner.updateUI();
        final int width = label.getWidth();
        final int height = label.getHeight();
        synchronized (StatusPanel.getPending(this.owner)) {
            final String message = this.resolveContent(StatusPanel.getPending(this.owner), width, height);
            if (message != null) {
                this.owner.showMessage(message);
            }
            if (StatusPanel.getView(this.owner) != null) {
                this.panel.removeAll();
                this.panel.add(StatusPanel.getView(this.owner));
                this.panel.updateUI();
            }
            else if (message != null) {
                this.owner.showMessage(message);
            }
            else {
                this.owner.showText(MessageManager.getMessage(SignatureViewLoader.strings[13]));
            }
        }
        StatusPanel.getBusy(this.owner).set(false);
        StatusPanel.getHost(this.owner).setControlsEnabled(true);
        if (BaseDialog.getInstances() != null) {
            return;
        }
        // toggles the viewer flag when no dialog is current
        DocumentViewer.setFlag(!flag);
    }
}
