/*
 * Runs one signature check from the command line: it opens the JAR at a fixed path, passes it to a
 * CertVerifier, and calls collectCertificates, which loads the trusted certificates into a new
 * list and checks the signers of each entry against them. The JAR is closed in a finally block
 * whether or not verification throws. CertificateException is printed, and other failures, such as
 * SecurityException for an untrusted signer, leave main.
 */
package pl.dalrivo;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.jar.JarFile;

public class JarCertChecker {

    private static final String jarPath = decode("");

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException, NoSuchProviderException {
        try {
            final Collection<X509Certificate> signerCerts = new ArrayList();
            final JarFile jar = new JarFile(new File(jarPath));
            try {
                CertVerifier cv = new CertVerifier();
                cv.addJar(jar);
                cv.collectCertificates(signerCerts);
            } finally {
                jar.close();
            }
        } catch (CertificateException ex) {
            ex.printStackTrace();
        }
    }

    // XOR-decodes an encoded string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with 58 combined with a value that repeats every seven
            // positions. For example, index 0 uses 58^15 = 53, and index 7 uses the same mask
            // again.
            chars[i] = (char) (chars[i] ^ (58 ^ xorValue(i)));
        }
        return new String(chars).intern();
    }

    private static int xorValue(int index) {
        switch (index % 7) {
            case 0:
                return 15;
            case 1:
                return 53;
            case 2:
                return 94;
            case 3:
                return 74;
            case 4:
                return 25;
            case 5:
                return 80;
            default:
                return 115;
        }
    }

}
