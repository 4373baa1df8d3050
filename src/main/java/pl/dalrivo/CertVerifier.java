package pl.dalrivo;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.Timestamp;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import pl.com.galmelix.gui.BaseDialog;

/**
 * A digital certificate verification utility.
 * <p>
 * Loads trusted certificates from resources and checks that the signer certificates of the
 * entries of the added JAR files are valid and signed by those trusted certificates.
 */

public class CertVerifier {
    private List<JarFile> jarFiles = new ArrayList<JarFile>();
    private Collection<X509Certificate> certificates = new ArrayList<X509Certificate>();

    // strings decoded at class initialization
    private static final String[] decodedStrings;

    static {
        setKeyState(new int[2]);
        String[] strings = new String[14];
        java.util.Arrays.fill(strings, "");
        int count = unpackStrings("", 35, 24, strings, 0);
        unpackStrings("", 27, 63, strings, count);
        decodedStrings = strings;
    }

    public static void setKeyState(int[] key) {
        CertVerifier.key = key;
    }
    private static int[] key;
    public static int[] getKeyState() {
        return CertVerifier.key;
    }

    /**
     * Splits a packed literal into its length-prefixed parts (the first part's length is given)
     * and stores each decoded part in the target array.
     * @return the number of strings stored in the target array so far
     */
    private static int unpackStrings(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = 0;
        while (packed.length() > 0) {
            target[count++] = decodeString(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    private static String decodeString(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ xorValue(i)));
        }
        return new String(chars).intern();
    }

    private static int xorValue(int index) {
        switch (index % 7) {
            case 0:
                return 91;
            case 1:
                return 65;
            case 2:
                return 5;
            case 3:
                return 106;
            case 4:
                return 89;
            case 5:
                return 90;
            default:
                return 42;
        }
    }



    /**
     * Adds a JAR file to be included in the signature checking process.
     * @param jar - the jar to be verified
     */
    public void addJar(JarFile jar) {
        jarFiles.add(jar);
    }

    /**
     * Loads the trusted certificates into the collection provided as a parameter and verifies the signer certificates of all added JAR files against them.
     * @param certificates - collection receiving the trusted certificates
     * @throws IOException on certificate decoding error or general I/O problems
     * @throws CertificateExpiredException if any signer certificate has expired
     * @throws CertificateNotYetValidException if any signer certificate is not yet valid
     */
    public void collectCertificates(Collection<X509Certificate> certificates) throws IOException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
        // trusted certificates
        certificates.add(loadCertificate(decodedStrings[7]));
        int[] keyState = getKeyState();
        certificates.add(loadCertificate(decodedStrings[6]));
        certificates.add(loadCertificate(decodedStrings[4]));
        certificates.add(loadCertificate(decodedStrings[9]));

        for (JarFile jar : jarFiles) {
            // verify the signer certs of the signed jar files
            collectSignerCertificates(jar, certificates);
            if (keyState == null) {
                BaseDialog.setInstances(new BaseDialog[5]);
                break;
            }
        }
    }

    /**
     * Verifies that each certificate is signed by one of the trusted certificates.
     * @param trustedCertificates - the trusted digital certificates
     * @param certificates - the certificates to be verified
     * @throws NoSuchAlgorithmException if the signature algorithm is not supported
     * @throws NoSuchProviderException if there is no default provider
     * @throws SecurityException if not every certificate is signed by a trusted certificate
     */
    protected void verifyCertificates(Collection<X509Certificate> trustedCertificates, Collection<X509Certificate> certificates) throws NoSuchAlgorithmException, NoSuchProviderException {

        int certFound = 0;

        for (X509Certificate cert : certificates) {
            for (X509Certificate signerCert : trustedCertificates) {
                try {
                    cert.verify(signerCert.getPublicKey());
                    certFound++;

                    System.out.printf(decodedStrings[2], cert.getSerialNumber(), cert.getSubjectDN().getName(), cert.getIssuerDN().getName(), signerCert.getSerialNumber(), signerCert.getSubjectDN().getName(), signerCert.getIssuerDN().getName());
                    break;
                }
                catch (InvalidKeyException e) {
                    // not signed by this certificate, try the next one
                }
                catch (SignatureException e) {
                    // not signed by this certificate, try the next one
                }
                catch (CertificateException e) {
                    // not signed by this certificate, try the next one
                }
            }
        }

        if (certificates.size() != certFound) {
            throw new SecurityException(decodedStrings[0]);
        }

        if (BaseDialog.getInstances() == null)
            setKeyState(new int[3]);

    }

    /**
     * Reads each entry of a JAR file, checks the validity of its signer certificates and verifies them against the trusted certificates provided as a parameter.
     * @param jar - the jar file
     * @param certificates - the trusted certificates
     * @throws IOException on certificate decoding error or general I/O problems
     * @throws CertificateExpiredException if any signer certificate has expired
     * @throws NoSuchAlgorithmException if the signature algorithm is not supported
     * @throws NoSuchProviderException if there is no default provider
     * @throws CertificateNotYetValidException if any signer certificate is not yet valid
     */
    private void collectSignerCertificates(JarFile jar, Collection<X509Certificate> certificates) throws IOException, CertificateExpiredException, CertificateNotYetValidException, NoSuchAlgorithmException, NoSuchProviderException {
        // signer certificates of a valid signed jar file
        Collection<X509Certificate> signerCerts = null;
        Timestamp timestamp;

        Manifest man = jar.getManifest();
        if (man == null)
            throw new JarException(jar.getName() + decodedStrings[8]);

        Enumeration<?> entries = jar.entries();

        List<X509Certificate> verifiedSignerCerts = new ArrayList<X509Certificate>();

        while (entries.hasMoreElements()) {

            JarEntry entry = (JarEntry) entries.nextElement();

            if (entry.isDirectory()) continue;

            // skip entries whose names end with any of the excluded suffixes
            if (!(entry.getName().toUpperCase().endsWith(decodedStrings[5]) || entry.getName().toUpperCase().endsWith(decodedStrings[11])
                    || entry.getName().toUpperCase().endsWith(decodedStrings[3]) || (entry.getName().toUpperCase().endsWith(decodedStrings[13])))) {

                // must read/decode the entry to obtain code signer
                consumeStream(jar.getInputStream(entry));

                System.out.print("\n" + entry.getName() + decodedStrings[10]);

                CodeSigner[] codeSigners = entry.getCodeSigners();

                if (codeSigners == null) {
                    throw new JarException(jar.getName() + decodedStrings[12]);
                }

                else {
                    for (CodeSigner signer : codeSigners) {
                        signerCerts = new ArrayList<X509Certificate>();

                        for (X509Certificate cert : (Collection<X509Certificate>) signer.getSignerCertPath().getCertificates()) {
                            if (!verifiedSignerCerts.contains(cert)) {
                                System.out.println(cert.getSubjectDN().toString());
                                timestamp = signer.getTimestamp();
                                if (timestamp == null)
                                    cert.checkValidity();
                                else
                                    cert.checkValidity(timestamp.getTimestamp());
                                signerCerts.add(cert);
                                verifiedSignerCerts.add(cert);
                            }
                        }

                        if (!signerCerts.isEmpty()) {
                            verifyCertificates(certificates, signerCerts);
                        }
                    }

                }
            }
        }
    }

    /**
     * Utility method to consume an input stream
     * @param in - the input stream to consume
     * @throws IOException on I/O errors
     */
    private void consumeStream(InputStream in) throws IOException {
        try {
            byte[] data = new byte[8192];
            while (in.read(data) >= 0);
        }
        finally {
            in.close();
        }
    }

    /**
     * Loads a certificate from a classpath resource
     * @param certFile - the resource to read
     * @return X509 certificate object
     * @throws IOException on I/O errors
     * @throws CertificateException on certificate errors
     */
    private X509Certificate loadCertificate(String certFile) throws IOException, CertificateException {

        InputStream in = null;
        try {
            in = CertVerifier.class.getResourceAsStream(certFile);
            CertificateFactory cf = CertificateFactory.getInstance(decodedStrings[1]);
            return (X509Certificate) cf.generateCertificate(in);
        } finally {
            if (in != null)
                in.close();
        }

    }

}
