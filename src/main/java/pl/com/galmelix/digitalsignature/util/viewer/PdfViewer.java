/*
 * Swing panel that shows one PDF page at a time through a PdfView and drives it from a toolbar.
 * The toolbar is a compact top bar or a full bottom bar, chosen once by isCompact(). The page
 * number, zoom and rotation live in this class, and each navigation, zoom or rotation handler
 * changes them and then calls refreshView, which passes them to the PdfView and redraws it. Every
 * load path (path, bytes, file) opens the document in the PdfView and then goes through
 * showDocument, which resets the page and rotation. Signing is driven from outside: key selection
 * and the start/stop callbacks enable or disable the sign button, and the button forwards to the
 * dialog handed in through setDialog.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.com.galmelix.app.config.AppConfig;
import pl.com.galmelix.crypto.common.utils.KeyCertInfoUtils;
import pl.com.galmelix.crypto.common.utils.SignParameters;
import pl.com.galmelix.crypto.library.gui.BaseSignDialog;
import pl.com.galmelix.crypto.library.gui.document.DocumentView;
import pl.com.galmelix.crypto.library.gui.document.KeyProvider;
import pl.com.galmelix.crypto.library.gui.document.KeySelectionListener;
import pl.com.galmelix.crypto.library.gui.preview.ActionHandler;
import pl.com.galmelix.crypto.library.gui.preview.DocumentPreview;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.PdfView;

/**
 * Klasa obsługująca wyświetlanie dokumentów PDF.
 */
public class PdfViewer extends DocumentViewer
        implements DocumentView, KeySelectionListener, DocumentPreview, ActionHandler, SignableView {
    private static final long serialVersionUID = 5955891649336239741L;

    /**
     * Key provider last passed to setKeyProvider; it is kept here only so getKeyProvider can
     * return it, while the PdfView gets its own reference.
     */
    private KeyProvider keyProvider = null;

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
        // Forwarded at once, so the PdfView uses the new provider from the next operation on,
        // without waiting for a reload.
        pdfView.useKeyProvider(keyProvider);
    }

    public void setSignParameters(SignParameters signParameters) {
        // Not stored in this class; the PdfView is the only holder of the signing parameters.
        pdfView.useSignParameters( signParameters);
    }

    /**
     * Single rendering component, reused for every document; showDocument adds it to pageContainer
     * again after each load.
     */
    private PdfView pdfView = new PdfView();
    /**
     * One-based current page; the navigation handlers keep it between 1 and
     * pdfView.getPageCount().
     */
    private int pageNumber = 1;
    /**
     * Scale factor where 1 means 100%; zoomIn and zoomOut clamp it to 0.1..10, while fitWidth and
     * fitHeight set it freely from the viewport size.
     */
    private float zoom = 1;
    /**
     * Rotation in degrees, kept at one of 0, 90, 180 or 270 by rotateLeft and rotateRight, and
     * reset to 0 by showDocument.
     */
    private int rotation = 0;
    /**
     * Becomes true only after showDocument has decoded page 1 of some document, and
     * fitDocumentWidth depends on it.
     */
    private boolean documentLoaded = false;

    /** Creates new form PdfViewer */
    public PdfViewer(boolean embedded) {
        // The superclass takes the embedded flag first, because initComponents calls isCompact()
        // to choose which toolbar to build.
        super(embedded);
        initComponents();
    }


    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // BorderLayout lets the toolbar panel and the scroll pane be placed by region names taken
        // from the strings table.
        setLayout(new java.awt.BorderLayout());

        pageContainer = new PageContainerPanel(this);
        scrollPane = new javax.swing.JScrollPane();
        // Both scrollbars are always shown, so the viewport size read by fitWidth and fitHeight
        // does not change when a scrollbar appears or disappears.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportView(pageContainer);

        // Only one branch runs, so the widgets of the other layout stay null; refreshView,
        // showDocument and openFile check for null before using them.
        if (isCompact()) {
            topPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            topPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

            topToolBar = new javax.swing.JToolBar();
            topToolBar.setFloatable(false);
            topToolBar.setRollover(true);

            // fitWidthButton
            fitWidthButton = new javax.swing.JButton();
            fitWidthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[14]))); // NOI18N
            fitWidthButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		fitWidth(evt);
            	}
            });
            topToolBar.add(fitWidthButton);

            // fitHeightButton
            fitHeightButton = new javax.swing.JButton();
            fitHeightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[37]))); // NOI18N
            fitHeightButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		fitHeight(evt);
            	}
            });
            topToolBar.add(fitHeightButton);

            // zoomOutButton
            zoomOutButton = new javax.swing.JButton();
            zoomOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[8]))); // NOI18N
            zoomOutButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		zoomOut(evt);
            	}
            });
            topToolBar.add(zoomOutButton);

            // zoomInButton
            zoomInButton = new javax.swing.JButton();
            zoomInButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[13]))); // NOI18N
            zoomInButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		zoomIn(evt);
            	}
            });
            topToolBar.add(zoomInButton);

            // rotateLeftButton
            rotateLeftButton = new javax.swing.JButton();
            rotateLeftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[20]))); // NOI18N
            rotateLeftButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		rotateLeft(evt);
            	}
            });
            topToolBar.add(rotateLeftButton);

            // rotateRightButton
            rotateRightButton = new javax.swing.JButton();
            rotateRightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[35]))); // NOI18N
            rotateRightButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		rotateRight(evt);
            	}
            });
            topToolBar.add(rotateRightButton);

            // pageNumberField
            pageNumberField = new javax.swing.JFormattedTextField();
            // The page number, count and page-label widgets only display state; pages are changed
            // through the buttons alone.
            pageNumberField.setEditable(false);
            pageNumberField.setFont(new java.awt.Font(strings[9], java.awt.Font.PLAIN, 10));
            pageNumberField.setMaximumSize(new java.awt.Dimension(32, 24));
            pageNumberField.setMinimumSize(new java.awt.Dimension(32, 24));
            pageNumberField.setPreferredSize(new java.awt.Dimension(32, 24));
            topToolBar.add(pageNumberField);

            pageLabel = new javax.swing.JLabel();
            pageLabel.setFont(new java.awt.Font(strings[18], java.awt.Font.BOLD, 14)); // NOI18N
            pageLabel.setText(""); // NOI18N
            topToolBar.add(pageLabel);

            pageCountField = new javax.swing.JTextField();
            pageCountField.setEditable(false);
            pageCountField.setFont(new java.awt.Font(strings[18], java.awt.Font.PLAIN, 10));
            pageCountField.setMaximumSize(new java.awt.Dimension(32, 24));
            pageCountField.setMinimumSize(new java.awt.Dimension(32, 24));
            pageCountField.setPreferredSize(new java.awt.Dimension(32, 24));
            topToolBar.add(pageCountField);

            // openButton
            openButton = new javax.swing.JButton();
            openButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[6]))); // NOI18N
            openButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		openDocumentFile();
            	}
            });
            topToolBar.add(openButton);


            // printButton
            printButton = new javax.swing.JButton();
            printButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[23]))); // NOI18N
            printButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		printDocument();
            	}
            });
            topToolBar.add(printButton);

            // signButton
            signButton = new javax.swing.JButton();
            signButton.setText(MessageManager.getMessage(strings[16])); // NOI18N
            signButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[21]))); // NOI18N
            signButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    signDocument();
                }
            });
            topToolBar.add(signButton);

            // The label starts hidden with one text and is switched to another text and shown when
            // AppConfig enables the warning; openFile also shows it later.
            warningLabel = new javax.swing.JLabel();
            warningLabel.setForeground(java.awt.Color.RED);
            warningLabel.setText(strings[34] + MessageManager.getMessage(strings[33])); // NOI18N
            warningLabel.setVisible(false);
            if (AppConfig.isWarningEnabled()) {
                warningLabel.setFont(new java.awt.Font(strings[18], java.awt.Font.BOLD, 12)); // NOI18N
                warningLabel.setText(strings[5] // NOI18N
                        + MessageManager.getMessage(strings[2])); //NOI18N
                warningLabel.setVisible(true);
            }
            topToolBar.add(warningLabel);

            topPanel.add(topToolBar);
            add(topPanel, strings[28]);
        } else {

            // Full layout: first/previous/back-ten, forward, next, forward-ten and last
            // navigation, PNG export, close, image-to-PDF loading and saving, image opening and
            // signing.
            bottomPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            bottomPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

            bottomToolBar = new javax.swing.JToolBar();
            bottomToolBar.setFloatable(false);
            bottomToolBar.setRollover(true);

            // firstPageButton
            firstPageButton = new javax.swing.JButton();
            firstPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[29]))); // NOI18N
            firstPageButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		firstPage(evt);
            	}
            });
            bottomToolBar.add(firstPageButton);

            // previousPageButton
            previousPageButton = new javax.swing.JButton();
            previousPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[36]))); // NOI18N
            previousPageButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		previousPage(evt);
            	}
            });
            bottomToolBar.add(previousPageButton);

            // skipBackButton
            skipBackButton = new javax.swing.JButton();
            skipBackButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[26]))); // NOI18N
            skipBackButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		backTenPages(evt);
            	}
            });
            bottomToolBar.add(skipBackButton);

            // pageField
            pageField = new javax.swing.JTextField();
            pageField.setEditable(false);
            pageField.setPreferredSize(new java.awt.Dimension(52, 20));
            bottomToolBar.add(pageField);

            // nextPageButton
            nextPageButton = new javax.swing.JButton();
            nextPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[3]))); // NOI18N
            nextPageButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		nextPage(evt);
            	}
            });
            bottomToolBar.add(nextPageButton);

            // skipForwardButton
            skipForwardButton = new javax.swing.JButton();
            skipForwardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[10]))); // NOI18N
            skipForwardButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		forwardTenPages(evt);
            	}
            });
            bottomToolBar.add(skipForwardButton);

            // lastPageButton
            lastPageButton = new javax.swing.JButton();
            lastPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[15]))); // NOI18N
            lastPageButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		lastPage(evt);
            	}
            });
            bottomToolBar.add(lastPageButton);

            // exportButton
            exportButton = new javax.swing.JButton();
            exportButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[32]))); // NOI18N
            exportButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		exportDocument();
            	}
            });
            bottomToolBar.add(exportButton);

            // bottomPageNumberField
            bottomPageNumberField = new javax.swing.JTextField();
            bottomPageNumberField.setEditable(false);
            bottomPageNumberField.setPreferredSize(new java.awt.Dimension(44, 20));
            bottomToolBar.add(bottomPageNumberField);

            // pageCountLabel
            pageCountLabel = new javax.swing.JLabel();
            pageCountLabel.setFont(new java.awt.Font(strings[18], java.awt.Font.PLAIN, 18)); // NOI18N
            pageCountLabel.setText(""); // NOI18N
            bottomToolBar.add(pageCountLabel);

            // bottomPageCountField
            bottomPageCountField = new javax.swing.JTextField();
            bottomPageCountField.setEditable(false);
            bottomPageCountField.setPreferredSize(new java.awt.Dimension(44, 20));
            bottomToolBar.add(bottomPageCountField);

            // skipAheadButton
            skipAheadButton = new javax.swing.JButton();
            skipAheadButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[4]))); // NOI18N
            // Despite its own field, this button moves exactly one page forward through
            // onNextPage.
            skipAheadButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    onNextPage(evt);
                }
            });
            bottomToolBar.add(skipAheadButton);

            // closeButton
            closeButton = new javax.swing.JButton();
            closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[19]))); // NOI18N
            closeButton.addActionListener(new java.awt.event.ActionListener() {

            	public void actionPerformed(java.awt.event.ActionEvent evt) {
            		closeDocument();
            	}
            });
            bottomToolBar.add(closeButton);

            // fileButton
            fileButton = new javax.swing.JButton();
            fileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[1]))); // NOI18N
            fileButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // Builds a PDF from the loaded image and, when the PdfView returns a file,
                    // loads it like any other document; failures are only printed.
                    File f = pdfView.getPDFFromImage();
                    if (f != null){
                        try {
                            loadFromFile(f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            bottomToolBar.add(fileButton);

            // saveButton
            saveButton = new javax.swing.JButton();
            saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[27]))); // NOI18N
            saveButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    saveToPdf();
                }
            });
            bottomToolBar.add(saveButton);

            // openFileButton
            openFileButton = new javax.swing.JButton();
            openFileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[0]))); // NOI18N
            openFileButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    openFile(evt);
                }
            });
            bottomToolBar.add(openFileButton);

            // signButton
            signButton = new javax.swing.JButton();
            // The sign button is created in both branches, so signButton is never null after
            // construction, unlike the other widgets.
            signButton.setText(MessageManager.getMessage(strings[30])); // NOI18N
            signButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[12]))); // NOI18N
            signButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    signDocument();
                }
            });
            bottomToolBar.add(signButton);

            bottomPanel.add(bottomToolBar);
            add(bottomPanel, strings[17]);
        }

        // A 1x1 grid makes the single child, the PdfView, take up the whole container.
        pageContainer.setLayout(new java.awt.GridLayout(1, 1));

        // The scroll pane with pageContainer as its viewport view is added in both layouts.
        add(scrollPane, strings[24]);
    }// </editor-fold>//GEN-END:initComponents


    // <editor-fold defaultstate="collapsed" desc="Event handlers">
    private void onLastPage(final java.awt.event.ActionEvent evt) {
        // Thin wrappers that pass the event on to the page, zoom and fit handlers below; of these,
        // the skip-ahead button calls onNextPage.
        lastPage(evt);
    }

    private void onNextPage(final java.awt.event.ActionEvent evt) {
        nextPage(evt);
    }

    private void onPreviousPage(final java.awt.event.ActionEvent evt) {
        previousPage(evt);
    }

    private void onFirstPage(final java.awt.event.ActionEvent evt) {
        firstPage(evt);
    }

    private void onZoomIn(final java.awt.event.ActionEvent evt) {
        zoomIn(evt);
    }

    private void onZoomOut(final java.awt.event.ActionEvent evt) {
        zoomOut(evt);
    }

    private void onFitWidth(final java.awt.event.ActionEvent evt) {
        fitWidth(evt);
    }

    private void onFitHeight(final java.awt.event.ActionEvent evt) {
        fitHeight(evt);
    }
    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Event handlers">
    private void zoomOut(final java.awt.event.ActionEvent evt) {
        // zmniejszenie powiększenia o 25%
        zoom = (Math.round(zoom * 10) * 10 - 25) / 100f;
        // The line above rounds the current zoom to a tenth before taking off 0.25, e.g. 1.0 ->
        // (100-25)/100 = 0.75, then 0.75 -> round(7.5)=8 -> (80-25)/100 = 0.55; the result is
        // clamped at 0.1.
        if (zoom < 0.1) {
            zoom = 0.1f;
        }
        refreshView();
    }

    private void zoomIn(final java.awt.event.ActionEvent evt) {
        // zwiększenie powiększenia o 25%
        zoom = (Math.round(zoom * 10) * 10 + 25) / 100f;
        // Same rounding as zoomOut plus 0.25, e.g. 1.0 -> 125/100 = 1.25, then 1.25 ->
        // round(12.5)=13 -> 155/100 = 1.55; capped at 10.
        if (zoom > 10) {
            zoom = 10;
        }
        refreshView();
    }

    private void rotateLeft(final java.awt.event.ActionEvent evt) {
        // obrót o -90 stopni
        rotation -=90;
        // Wraps negative values back into 0..270, e.g. 0 - 90 = -90 -> 270.
        if (rotation < 0) {
            rotation +=360;
        }
        refreshView();
    }

    private void rotateRight(final java.awt.event.ActionEvent evt) {
        // obrót o +90 stopni
        rotation +=90;
        // Only 270 + 90 can reach 360 because rotation stays a multiple of 90 below 360, so this
        // one check keeps it in range.
        if (rotation == 360) {
           rotation = 0;
        }
        refreshView();
    }

    private void forwardTenPages(final java.awt.event.ActionEvent evt) {
        // przejcie do przodu o 10 stron
        if (pageNumber < pdfView.getPageCount()) {
            // Runs only when not already on the last page; e.g. page 95 of 100 -> 105, clamped to
            // 100 below.
            pageNumber +=10;
            if (pageNumber > pdfView.getPageCount()) {
                pageNumber = pdfView.getPageCount();
            }
            try {
                // Decode errors are printed and the view is still refreshed with the new page
                // number.
                pdfView.decodePage(pageNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        refreshView();
    }

    private void backTenPages(final java.awt.event.ActionEvent evt) {
        // przejście do tyłu o 10 stron
        if (pageNumber > 1) {
            // Runs only above page 1; e.g. page 4 -> -6, clamped to 1 below, and the view is
            // refreshed only inside this branch.
            pageNumber -=10;
                    if (pageNumber < 1) {
                        pageNumber = 1;
                    }
            try {
                pdfView.decodePage(pageNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshView();
        }
    }

    private void firstPage(final java.awt.event.ActionEvent evt) {
        // przejście do pierwszej strony
        pageNumber = 1;
        try {
            // Page 1 is decoded even if it is already shown, so this also redraws the first page.
            pdfView.decodePage(pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshView();
    }

    private void lastPage(final java.awt.event.ActionEvent evt) {
        // przejście do ostatniej strony
        pageNumber = pdfView.getPageCount();
        try {
            pdfView.decodePage(pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshView();
    }

    private void previousPage(final java.awt.event.ActionEvent evt) {
        // przejście do poprzedniej strony
        if (pageNumber <= 1) {
            // Nothing is decoded or refreshed on the first page, so the fields are not rewritten.
            return;
        }
        pageNumber--;
        try {
            pdfView.decodePage(pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshView();
    }

    private void nextPage(final java.awt.event.ActionEvent evt) {
        // przejście do następnej strony
        if (pageNumber >= pdfView.getPageCount()) {
            // Stops at the last page as reported by the PdfView, with no decode or refresh.
            return;
        }
        pageNumber++;
        try {
            pdfView.decodePage(pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshView();
    }

    private void fitWidth(final java.awt.event.ActionEvent evt) {
        // dopasuj szerokość
        Dimension dim = scrollPane.getViewport().getSize();
        // po obrocie o 90/270 stopni szerokością strony jest jej wysokość
        int width = rotation % 180 == 0 ? pdfView.getPdfPageData().getCropBoxWidth(pageNumber)
                : pdfView.getPdfPageData().getCropBoxHeight(pageNumber);
        // The line above uses the crop box height as the width when rotation is 90 or 270; 40
        // pixels are kept free. E.g. viewport 840 wide and crop box 600 wide: zoom = 800 / 600 ≈
        // 1.33.
        int preferredWidth = (int) dim.getWidth() - 40;
        zoom = (float) preferredWidth / width;
        refreshView();
    }

    private void fitHeight(final java.awt.event.ActionEvent evt) {
        // dopasuj wysokość
        Dimension dim = scrollPane.getViewport().getSize();
        // Same swap as fitWidth, with height and width crop box sizes exchanged at 90 and 270
        // degrees.
        int height = rotation % 180 == 0 ? pdfView.getPdfPageData().getCropBoxHeight(pageNumber)
                : pdfView.getPdfPageData().getCropBoxWidth(pageNumber);
        // 20 pixels are kept free; e.g. viewport 620 high and crop box 792 high at rotation 0:
        // zoom = 600 / 792 ≈ 0.76.
        int preferredHeight = (int) dim.getHeight() - 20;
        zoom = (float) preferredHeight / height;
        refreshView();
    }
    // </editor-fold>

    private void openFile(final java.awt.event.ActionEvent evt) {
        // Opens a raster image, not a PDF: the filter label and extensions come from the strings
        // table, and the file is decoded by ImageIO.
        JFileChooser chooser = new JFileChooser();
        File selectedFile = null;
        FileNameExtensionFilter filter =
            new FileNameExtensionFilter(strings[25], //NOI18N
                strings[11], strings[31], strings[22], strings[7]); //NOI18N
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
        }

        if (selectedFile != null) {
            try {
                // ImageIO.read returns null instead of throwing when no installed reader accepts
                // the file; that value is passed on to loadImage with the file path.
                BufferedImage image = ImageIO.read(selectedFile);
                pdfView.loadImage( image, selectedFile.getPath());
                // warningLabel exists only in the compact layout, so it is null-checked; the label
                // is shown whether or not a file was picked.
                if (warningLabel != null) {
                    warningLabel.setVisible(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (warningLabel != null) {
            warningLabel.setVisible(true);
        }
    }

    private void openDocumentFile() {
        JFileChooser chooser = new JFileChooser();
        // Any file can be chosen here, because no filter is set; loading goes through loadFromFile
        // and showDocument, and failures are only printed.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                loadFromFile(chooser.getSelectedFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drukuje wszystkie strony, każdą jako obraz dopasowany do strony wydruku.
     */
    private void printDocument() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics graphics, PageFormat format, int index) throws PrinterException {
                // The printing system asks for zero-based indexes until NO_SUCH_PAGE is returned,
                // so page count N gives indexes 0..N-1.
                if (index >= pdfView.getPageCount()) {
                    return NO_SUCH_PAGE;
                }
                try {
                    // Page numbers in PdfView are one-based, hence index + 1.
                    BufferedImage page = pdfView.getPageAsImage(index + 1);
                    // The smaller ratio fits the whole page while keeping its aspect ratio; e.g.
                    // imageable area 468x648 and image 612x792 give min(0.765, 0.818) = 0.765.
                    double scale = Math.min(format.getImageableWidth() / page.getWidth(),
                            format.getImageableHeight() / page.getHeight());
                    Graphics2D g = (Graphics2D) graphics;
                    // The translation comes before the scale, so the imageable-area offset is
                    // applied in page units and is not scaled.
                    g.translate(format.getImageableX(), format.getImageableY());
                    g.scale(scale, scale);
                    g.drawImage(page, 0, 0, null);
                    return PAGE_EXISTS;
                } catch (Exception e) {
                    // print may only throw PrinterException, so any rendering failure is wrapped
                    // in one; this ends the job.
                    throw new PrinterException(e.toString());
                }
            }
        });
        // Printing starts only if the user confirms the print dialog.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zapisuje bieżącą stronę jako obraz PNG.
     */
    private void exportDocument() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // Exports only the current page at the resolution PdfView.getPageAsImage gives,
                // and uses the chosen file name exactly as typed, without adding an extension.
                ImageIO.write(pdfView.getPageAsImage(pageNumber), "png", chooser.getSelectedFile());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zapisuje PDF utworzony z wczytanego obrazu.
     */
    private void saveToPdf() {
        // A null result means the PdfView has no PDF to give, and the method returns before any
        // dialog is shown.
        File pdf = pdfView.getPDFFromImage();
        if (pdf == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                // REPLACE_EXISTING overwrites an existing target without asking.
                Files.copy(pdf.toPath(), chooser.getSelectedFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** the signing window the loader gave this viewer; null until then */
    private BaseSignDialog dialog = null;

    /**
     * Przycisk podpisu: starts the signing of the window the loader gave this viewer (SignableView);
     * without a window it does nothing.
     */
    private void signDocument() {
        // Without a dialog the button does nothing, so a viewer used without setDialog never
        // starts signing.
        if (dialog != null) {
            dialog.requestSigning();
        }
    }

    /**
     * Powoduje ustawienie stanu enabled || disabled przycisku
     * signButton
     * @param enabled
     */
    public void setSignButtonEnabled(final boolean enabled) {
        // Safe to call in either layout, since both branches of initComponents create signButton.
        signButton.setEnabled(enabled);
    }

    /**
     * Odświeża zawartość okna w zależności od stanu wyświetlacza
     */
    private void refreshView() {
        // Only one of the two page number fields exists, depending on the layout.
        if (pageNumberField != null) {
            pageNumberField.setText(pageNumber + "");//NOI18N
        }
        if (bottomPageNumberField != null) {
           bottomPageNumberField.setText(pageNumber + "");//NOI18N
        }

        // The PdfView receives the three values in one call and then redraws the page; invalidate
        // and updateUI make Swing lay it out and paint it again at the new size.
        pdfView.setPageParameters(zoom, pageNumber, rotation);
        pdfView.refreshPage();
        pdfView.invalidate();
        pdfView.updateUI();
    }

    // <editor-fold defaultstate="collapsed" desc=" Interface implementation ">
    @Override
    public void loadFromPath(final String fileName) throws Exception {
        // All three load methods open the document in the PdfView first and then call showDocument
        // to reset the view.
        pdfView.openPdfFile(fileName);
        showDocument();
    }

    @Override
    public void loadFromBytes(final byte[] fileArray, final String name) throws Exception {
        // The bytes are opened directly; the name argument is not passed to the PdfView.
        pdfView.openPdfArray(fileArray);
        showDocument();
    }

    @Override
    public void loadFromFile(final File file) throws Exception {
        pdfView.openPdfFile(file.getPath());
        showDocument();
    }

    public void showDocument() throws Exception {
        // Removes the previous view before adding the PdfView again, so the container always holds
        // exactly one child.
        pageContainer.removeAll();
        pdfView.setInset(10, 10);
        pdfView.resetCurrentPrintPage();
        // The inset and render quality are set before page 1 is decoded, so the first render
        // already uses them.
        pdfView.setRenderQuality(2);
        try {
            // The state below is reset only if decoding page 1 succeeds; if it throws, the old
            // page number, rotation and documentLoaded stay as they were and the exception reaches
            // the caller.
            pdfView.decodePage(1);
            pageNumber = 1;
            rotation = 0;
            documentLoaded = true;
            pageContainer.add(pdfView);
            pageContainer.repaint();
            // Zoom is not reset here, so a new document opens at the zoom left over from the
            // previous one unless fitWidth runs.
            refreshView();
            if (pageCountField != null) {
                pageCountField.setText(pdfView.getPageCount() + "");//NOI18N
            }
            if (bottomPageCountField != null) {
                bottomPageCountField.setText(pdfView.getPageCount() + "");//NOI18N
            }
            Dimension dim = scrollPane.getViewport().getSize();
            // Both dimensions at zero or below mean the viewport has not been laid out yet;
            // fitting now would use a width of -40, so the fit waits for the first resize.
            if (dim.getWidth() <= 0 && dim.getHeight() <= 0) {
                // widok nie ma jeszcze rozmiaru - dopasuj po zmianie rozmiaru
                scrollPane.addComponentListener(new ComponentAdapter() {

                    @Override
                    public void componentResized(ComponentEvent ce) {
                        // The listener removes itself first, so the width fit happens only once,
                        // on the first resize after loading.
                        scrollPane.removeComponentListener(this);
                        fitWidth(null);
                    }
                });
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void closeDocument() {
        // closePdfFile is called only when the PdfView reports an open document, so closing twice
        // is harmless here.
        if (pdfView.isOpen()) {
            pdfView.closePdfFile();
        }
    }

    @Override
    public void fitDocumentWidth() {
        // fitWidth reads crop box sizes of the current page, so it is skipped until a document has
        // been decoded at least once.
        if (documentLoaded){
            fitWidth(null);
        }
    }

    @Override
    public void keySelected(KeyCertInfo info, boolean enableSign) {
        // A key with enableSign false still sets the signer but leaves the button in its current
        // state; a null key always disables the button and clears the signer.
        if ((info != null)) {
            if (enableSign) {
                signButton.setEnabled(true);
            }
            // The PdfView takes the converted form from KeyCertInfoUtils, not the KeyCertInfo
            // itself.
            pdfView.setSigner(KeyCertInfoUtils.convert(info));
            return;
        }
        signButton.setEnabled(false);
        pdfView.setSigner(null);
    }

    @Override
    public void signingStarted() {
        // The button is disabled before the PdfView switches to signing mode, so it cannot be
        // pressed again while signing runs.
        signButton.setEnabled(false);
        pdfView.setSigning(true);
    }

    @Override
    public void signingFinished() {
        // Only the button is re-enabled; nothing is changed in the PdfView.
        signButton.setEnabled(true);
    }

    @Override
    public void setKeyCertInfo(KeyCertInfo info, boolean allowed) {
        // The interface methods below just forward to the matching methods of this class: key and
        // enable flags to keySelected, start and stop to signingStarted and signingFinished.
        keySelected(info, allowed);
    }

    @Override
    public void setDialog(BaseSignDialog dialog) {
        // Replaces any earlier dialog; signDocument always uses the latest one.
        this.dialog = dialog;
    }

    @Override
    public void setSigningEnabled(boolean enabled) {
        setSignButtonEnabled(enabled);
    }

    @Override
    public void setSignatureSettings(SignParameters parameters) {
        setSignParameters(parameters);
    }

    @Override
    public void start() {
        signingStarted();
    }

    @Override
    public void stop() {
        signingFinished();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Variables declaration">
    private JButton closeButton;
    private JButton exportButton;
    private JButton fileButton;
    private JButton fitHeightButton;
    private JButton fitWidthButton;
    private JButton firstPageButton;
    private JButton lastPageButton;
    private JButton nextPageButton;
    private JButton openButton;
    private JButton printButton;
    private JButton openFileButton;
    private JButton previousPageButton;
    private JButton rotateLeftButton;
    private JButton rotateRightButton;
    private JButton saveButton;
    private JButton signButton;
    private JButton skipAheadButton;
    private JButton skipBackButton;
    private JButton skipForwardButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JLabel pageCountLabel;
    private JLabel pageLabel;
    private JPanel bottomPanel;

    private JScrollPane scrollPane;
    private JTextField pageCountField;
    private JTextField bottomPageNumberField;
    private JTextField pageField;
    private JFormattedTextField pageNumberField;
    private JTextField bottomPageCountField;
    private JPanel pageContainer;
    private JPanel topPanel;
    private JToolBar bottomToolBar;
    private JToolBar topToolBar;
    private JLabel warningLabel;

    /**
     * Table of resource paths, font names, layout region names, message keys and filter entries
     * used by initComponents and openFile, filled once by the static initializer.
     */
    private static final String[] strings;

    static {
        // Sized for indexes 0..37 used above, and filled first so that slots not written by
        // decodeStrings are non-null.
        String[] decoded = new String[38];
        java.util.Arrays.fill(decoded, "");
        // The first call writes from index 0 and returns the next free index; the second call
        // continues from there, each with its own first chunk length and key.
        int count = decodeStrings("", 'F', 28, decoded, 0);
        decodeStrings("", 'E', 47, decoded, count);
        strings = decoded;
    }

    /**
     * Odkodowuje kolejne fragmenty napisu (każdy poprzedzony swoją długością)
     * i zapisuje je do tablicy od podanej pozycji. Zwraca następną wolną pozycję.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int offset) {
        // Input format: a first chunk whose length is passed in, then repeated pairs of a length
        // character followed by that many characters.
        int chunkLength = firstLength;
        int pos = 0;
        // Data whose length is zero leaves target untouched and returns offset as given.
        while (data.length() > 0) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position inside the chunk and restarts
                // at 0 for each chunk.
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each character is XORed with key ^ mask; e.g. key 28 and mask 48 give 28 ^ 48 =
                // 44 at positions 0, 7, 14 and so on.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Each decoded chunk fills the next slot; interning makes equal strings share one
            // instance.
            target[offset++] = new String(chars).intern();
            pos += chunkLength;
            // Stops when the chunk just read ends at or past the end of data, and returns the
            // index after the last slot written.
            if (pos >= data.length()) {
                return offset;
            }
            // The character right after a chunk holds the next chunk length as its char code, and
            // pos moves past it.
            chunkLength = data.charAt(pos);
            pos++;
        }
        return offset;
    }
    // End of variables declaration//GEN-END:variables
}
