package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/** Klasa obsługująca podgląd dokumentów graficznych. */
/**
 * Image viewer.
 */
public class ImageViewer extends DocumentViewer {
    private static final long serialVersionUID = -5627314792270504585L;

    // Komponenty GUI
    // Gui components
    private JPanel toolbarPanel;
    private JScrollPane scrollPane;
    private JLabel imageLabel;
    private JToolBar toolBar;
    private JButton rotateLeftButton;
    private JButton rotateRightButton;
    private JButton fitButton;

    // Ikona przechowująca aktualnie wyświetlany obraz.
    // Icon for current image.
    private ImageIcon icon = null;

    // Nazwa ładowanego dokumentu (jeśli był ładowany z pliku)
    // File name of current document.
    private String fileName = null;

    // Tablica bajtów z bieżącym dokumentem.
    // Current file data.
    private byte[] data = null;


    /** Konstruktor.
     * @param compact flaga przekazywana do klasy bazowej */
    /**
     * Constuctor.
     * @param compact flag passed to the base class
     */
    public ImageViewer(boolean compact) {
        super(compact);

        buildUi();
        setOpaque(true);
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        // Panel obrazu
        // Image panel
       imageLabel = new JLabel();
       imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
       imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
       scrollPane = new JScrollPane();

       if (isCompact())
           scrollPane.setBorder(null);

       scrollPane.setViewportView(imageLabel);
       add(scrollPane, stringTable[0]);

       // Pasek narzedzi
       // Toolbar
        if (isCompact())
            return;

        toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        fitButton = new JButton();
        fitButton.setIcon( new ImageIcon(getClass().getResource(stringTable[1])));
        fitButton.addActionListener(new FitButtonListener(this));
        toolBar.add(fitButton);

        rotateRightButton = new JButton();
        rotateRightButton.setIcon(new ImageIcon(getClass().getResource(stringTable[3])));
        rotateRightButton.addActionListener(new RotateRightButtonListener(this));
        toolBar.add(rotateRightButton);

        rotateLeftButton = new JButton();
        rotateLeftButton.setIcon(new ImageIcon(getClass().getResource(stringTable[4])));
        rotateLeftButton.addActionListener(new RotateLeftButtonListener(this));
        toolBar.add(rotateLeftButton);

        toolbarPanel.add(toolBar);
        add(toolbarPanel, stringTable[2]);
    }


    /** Obsługa przycisku "obrót w lewo"
     * @param e zdarzenie */
    /**
     * Listener for rotate left button.
     * @param e action event
     */
    private void rotateLeft(ActionEvent e) {
        if (icon == null)
            return;

        icon = new ImageIcon(rotateImage(icon.getImage(), false));

        imageLabel.setIcon(icon);
    }


    /** Obsługa przycisku "obrót w prawo"
     * @param e zdarzenie */
    /**
     * Listener for rotate right button.
     * @param e action event
     */
    private void rotateRight(ActionEvent e) {
        if (icon == null)
            return;

        icon = new ImageIcon(rotateImage(icon.getImage(), true));

        imageLabel.setIcon(icon);
    }


    /** Obsługa przycisku "dopasuj rozmiar"
     * @param e zdarzenie */
    /**
     * Listener for fit to viewport button.
     * @param e action event
     */
    private void fitToViewport(ActionEvent e) {
        if (icon == null)
            return;

        Dimension portRectSize = scrollPane.getViewport().getSize();
        Image image = icon.getImage();
        int iconWidth = image.getWidth(this);
        int iconHeight = image.getHeight(this);

        int newIconWidth = (int) portRectSize.getWidth();
        int newIconHeight = (newIconWidth * iconHeight / iconWidth);

        if (newIconHeight > portRectSize.getHeight()) {
            newIconHeight = (int) portRectSize.getHeight();
            newIconWidth = (newIconHeight * iconWidth / iconHeight);
        }

        ImageFilter filter = new ReplicateScaleFilter(newIconWidth, newIconHeight);
        ImageProducer prod = new FilteredImageSource(image.getSource(), filter);
        Image img = createImage(prod);

        icon = new ImageIcon(img);
        imageLabel.setIcon(icon);
    }


    /** Obraca wskazany obiekt
     * @param image obiekt do obrócenia
     * @param clock true - obrót o 90 stopni w prawo */
    /**
     * Rotates specified image object.
     * @param image image object to rotate
     * @param clock rotate to left (false) or right (true)
     */
    private Image rotateImage(Image image, boolean clock)
    {
        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

        Graphics2D g2 = bi.createGraphics();
        g2.drawImage(image, 0, 0, null);

        AffineTransform at = new AffineTransform();
        if (clock)
            at.rotate(Math.toRadians(90.0), image.getHeight(null) / 2, image.getHeight(null) / 2);
        else
            at.rotate(Math.toRadians(-90.0), image.getWidth(null) / 2, image.getWidth(null) / 2);

        BufferedImage bnew = new BufferedImage(image.getHeight(null), image.getWidth(null), BufferedImage.TYPE_INT_RGB);

        ((Graphics2D) bnew.getGraphics()).drawImage(image, at, null);
        image = Toolkit.getDefaultToolkit().createImage(bnew.getSource());

        return image;
    }


    /** Wyświetla obraz w kontrolce
     * @param image obiekt BufferedImage z obrazem
     * @throws Exception
     */
    /**
     * Displays image pointed by specified image buffer.
     * @param image buffered image
     * @throws Exception
     */
    protected void showImage(BufferedImage image) throws Exception
    {
        if (icon != null) {
            icon = null;
            imageLabel.setIcon(null);
        }

        icon = new ImageIcon(image);

        if (!isCompact()) {
            imageLabel.setIcon(icon);
            return;
        }

        Dimension portRectSize = scrollPane.getViewport().getSize();
        // Pojemnik nie ma jeszcze rozmiarów - obsługa po zmianie rozmiaru
        // Viewport not laid out yet, handle it once it gets resized
        if (portRectSize.getWidth() <= 0 && portRectSize.getHeight() <= 0) {
            scrollPane.addComponentListener(new ResizeListener(this));
            return;
        }

        // Obrazek ma za duža szerokość = skaluj
        // Image (icon) to wide, fit to viewport.
        if (icon.getIconWidth() > portRectSize.getWidth()) {
            fitToViewport(null);
        }
        // Obrazek ma za duzą wysokość = skaluj
        // Image icon to high, fit to viewport.
        else if (icon.getIconHeight() > portRectSize.getHeight()) {
            fitToViewport(null);
        }
        else {
            imageLabel.setIcon(icon);
        }
    }


    /* (non-Javadoc)
	 * @see pl.com.galmelix.digitalsignature.util.viewer.DocumentViewer#loadFromPath(java.lang.String) */
    @Override
    public void loadFromPath(String fileName) throws Exception {
        File file = new File(fileName);
        BufferedImage bi = ImageIO.read(file);
        this.fileName = fileName;
        this.data = null;
        showImage(bi);
    }

    /* (non-Javadoc)
	 * @see pl.com.galmelix.digitalsignature.util.viewer.DocumentViewer#loadFromFile(java.io.File) */
    @Override
    public void loadFromFile(File file) throws Exception {
        BufferedImage bi = ImageIO.read(file);
        this.fileName = file.getPath();
        this.data = null;
        showImage(bi);
    }

    /* (non-Javadoc)
	 * @see pl.com.galmelix.digitalsignature.util.viewer.DocumentViewer#loadFromBytes(byte[], java.lang.String) */
	@Override
	public void loadFromBytes(byte[] data, String name) throws Exception {
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(data));
        this.data = data;
        this.fileName = null;
        showImage(bi);
	}

    /* (non-Javadoc)
	 * @see pl.com.galmelix.digitalsignature.util.viewer.DocumentViewer#clear() */
    @Override
    public void clear() {
        icon = null;
        imageLabel.setIcon(null);
    }

    /* (non-Javadoc)
	 * @see pl.com.galmelix.digitalsignature.util.viewer.DocumentViewer#refresh() */
    @Override
    public void refresh() {

        if (icon == null)
            return;

        try {
            if (fileName != null)
                loadFromPath(fileName);
            else
                loadFromBytes(data, null);
        } catch (Exception e) {
            icon = null;
        }
    }

    // Dostęp dla klas nasłuchujących
    // Access for the listener classes
    static void accessFitToViewport(ImageViewer viewer, ActionEvent event) {
        viewer.fitToViewport(event);
    }

    static void accessRotateRight(ImageViewer viewer, ActionEvent event) {
        viewer.rotateRight(event);
    }

    static void accessRotateLeft(ImageViewer viewer, ActionEvent event) {
        viewer.rotateLeft(event);
    }

    static JScrollPane accessScrollPane(ImageViewer viewer) {
        return viewer.scrollPane;
    }

    static ImageIcon accessIcon(ImageViewer viewer) {
        return viewer.icon;
    }

    static JLabel accessImageLabel(ImageViewer viewer) {
        return viewer.imageLabel;
    }

    // ----------------------------------------------------------------------------------------------------------------
        /** String table */
        private static final String[] stringTable;
        static
        {
                String[] stringTmp = new String[5];
                java.util.Arrays.fill(stringTmp, "");
                int     stringTmpCounter = 0;
                String stringName = "";
                int     stringNameDataLen = "".length();
                //
                char    key = 6;
                int     i  = -1;
                int     xorKey = 39;
                boolean secondPart = false;
                while (stringNameDataLen > 0)
                {
                        char[] chars = stringName.substring(++i, i + key).toCharArray();
                        int j = 0;
                        do
                        {
                                chars[j] = (char) (chars[j] ^ (xorKey ^ (j % 7 == 0 ? 117 : j % 7 == 1 ? 118 : j % 7 == 2 ? 60 : j % 7 == 3 ? 101 : j % 7 == 4 ? 103 : j % 7 == 5 ? 109 : 121)));
                                j++;
                        } while (j < chars.length);
                        stringTmp[stringTmpCounter++] = new String(chars).intern();
                        if ((i += key) < stringNameDataLen)
                                key = stringName.charAt(i);
                        else if (!secondPart)
                        {
                                stringName = "";
                                stringNameDataLen = "".length();
                                key = 'G';
                                i = -1;
                                xorKey = 92;
                                secondPart = true;
                        }
                        else
                                break;
                }
                stringTable = stringTmp;
        }
}
