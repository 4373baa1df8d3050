package pl.com.galmelix.digitalsignature.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import org.jpedal.PdfDecoder;

import pl.com.galmelix.crypto.common.utils.SignParameters;
import pl.com.galmelix.crypto.library.gui.document.KeyProvider;

/**
 * The page view of {@link pl.com.galmelix.digitalsignature.util.viewer.PdfViewer}: JPedal's decoder panel,
 * plus an image that can be turned into a one-page PDF, and the signing state the viewer hands it.
 */
public class PdfView extends PdfDecoder {

	private static final long serialVersionUID = 1L;

	private KeyProvider keyProvider = null;
	private SignParameters signParameters = null;
	private Certificate signer = null;
	private boolean signing = false;

	private BufferedImage image = null;
	private String imagePath = null;

	public void useKeyProvider(KeyProvider keyProvider) {
		this.keyProvider = keyProvider;
	}

	public void useSignParameters(SignParameters signParameters) {
		this.signParameters = signParameters;
	}

	public void setSigner(Certificate signer) {
		this.signer = signer;
	}

	public void setSigning(boolean signing) {
		this.signing = signing;
	}

	/**
	 * @param quality 2 or more for the high-resolution display
	 */
	public void setRenderQuality(int quality) {
		useHiResScreenDisplay(quality > 1);
	}

	/**
	 * Paints the page again after its parameters (zoom, page, rotation) changed.
	 */
	public void refreshPage() {
		revalidate();
		repaint();
	}

	/**
	 * Keeps an image for {@link #getPDFFromImage()}.
	 *
	 * @param path the image's file
	 */
	public void loadImage(BufferedImage image, String path) {
		this.image = image;
		this.imagePath = path;
	}

	/**
	 * Writes the image given to {@link #loadImage(BufferedImage, String)} as a one-page PDF (a page of the
	 * image's size in points) to a temporary file.
	 *
	 * @return the PDF file, null when there is no image or it can't be written
	 */
	public File getPDFFromImage() {
		if (image == null) {
			return null;
		}
		try {
			File pdf = File.createTempFile("img-" + new File(imagePath).getName(), ".pdf");
			pdf.deleteOnExit();
			OutputStream out = new FileOutputStream(pdf);
			try {
				out.write(toPdf(image));
			} finally {
				out.close();
			}
			return pdf;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static byte[] toPdf(BufferedImage source) throws IOException {
		int w = source.getWidth();
		int h = source.getHeight();
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(source, 0, 0, java.awt.Color.WHITE, null);
		g.dispose();
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = rgb.getRGB(x, y);
				deflater.write(p >> 16);
				deflater.write(p >> 8);
				deflater.write(p);
			}
		}
		deflater.close();
		byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		write(pdf, "%PDF-1.4\n");
		writeObject(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
		writeObject(pdf, offsets, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>", null);
		writeObject(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
				+ "] /Resources << /XObject << /Im0 5 0 R >> >> /Contents 4 0 R >>", null);
		writeObject(pdf, offsets, "<< /Length " + content.length + " >>", content);
		writeObject(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
				+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>",
				pixels.toByteArray());
		int xref = pdf.size();
		write(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) {
			write(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		write(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return pdf.toByteArray();
	}

	private static void writeObject(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream)
			throws IOException {
		offsets.add(pdf.size());
		write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
		if (stream != null) {
			write(pdf, "stream\n");
			pdf.write(stream);
			write(pdf, "\nendstream\n");
		}
		write(pdf, "endobj\n");
	}

	private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
		pdf.write(text.getBytes(StandardCharsets.US_ASCII));
	}
}
