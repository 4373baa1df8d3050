/*
 * Shows a PDF document in a scroll pane with page navigation, zoom, rotation, fit, image opening
 * and a sign button, while a PdfDocumentView does the decoding and drawing. The compact flag given
 * to the constructor picks one of two toolbars, so the fields of the other toolbar stay null and
 * later code checks them before use. Toolbar listeners receive the panel and reach its private
 * actions through the package-level static handlers. Each action changes pageNumber, zoom or
 * rotation and ends in refreshPage, which pushes all three to the view. A document must first be
 * opened through openDocument, which calls loadDocumentView, before navigation or fitting has a
 * page to work on; the certificate and lock callbacks switch the sign button and the view's state.
 */
package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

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

import pl.com.galmelix.common.config.Environment;
import pl.com.galmelix.crypto.common.utils.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.DataSource;
import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.crypto.library.gui.viewer.CertificateHandler;
import pl.com.galmelix.crypto.library.gui.viewer.DocumentViewer;
import pl.com.galmelix.crypto.library.gui.viewer.ViewerController;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.digitalsignature.util.PdfDocumentView;

/**
 * FileViewer supplies the compact flag; DocumentViewer contributes opening, closing and fitting,
 * and CertificateHandler contributes sign locking and certificate changes.
 */
public class PdfPanel extends FileViewer implements DocumentViewer, CertificateHandler {

	private static final long serialVersionUID = 5955891649336239741L;

	/**
	 * Kept here for getController and also handed to pdfView by setController, so the panel and
	 * the view share the same controller.
	 */
	private ViewerController controller = null;

	public ViewerController getController() {
		return this.controller;
	}

	/**
	 * pdfView is created by its field initializer before any constructor body runs, so it is never
	 * null when this forwards the controller.
	 */
	public void setController(ViewerController controller) {
		this.controller = controller;
		this.pdfView.setController(controller);
	}

	private PdfDocumentView pdfView = new PdfDocumentView();
	
	/**
	 * The data source goes straight to the view; the panel keeps no reference of its own.
	 */
	public void setDataSource(DataSource dataSource) {
		pdfView.setDataSource(dataSource);
	}
	
	/**
	 * One-based page index; the navigation methods keep it between 1 and pdfView.getPageCount().
	 */
	private int pageNumber = 1;
	/**
	 * Scale factor passed to the view; zoomIn and zoomOut keep it between 0.1 and 10, but the fit
	 * methods set it from the viewport size without that clamp.
	 */
	private float zoom = 1;
	/**
	 * Degrees; rotateLeft and rotateRight keep it at one of 0, 90, 180 or 270.
	 */
	private int rotation = 0;
	/**
	 * Set only after loadDocumentView decodes page 1 and cleared by closeDocument; fitToView does
	 * nothing while it is false.
	 */
	private boolean documentOpen=false;
	
	/**
	 * FileViewer must receive the flag before initComponents runs, because initComponents reads
	 * isCompact() to choose the toolbar.
	 */
	public PdfPanel(boolean compact) {
		super(compact);
		initComponents();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		
		//Main panels
		viewPanel = new ViewportPanel(this);	
		// With both scroll bars always shown, the viewport size does not change when a zoomed page
		// starts or stops overflowing, so the fit calculations see a stable size.
		scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportView(viewPanel);
		
		// Only the branch taken assigns its components; every toolbar field of the other branch
		// stays null for the panel's lifetime.
		if (isCompact()) {
			//Top toolbar panel
			toolBarPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
			toolBarPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

			//Sign toolbar
			signToolBar = new javax.swing.JToolBar();
			signToolBar.setFloatable(false);
			signToolBar.setRollover(true);
			
			lastPageTopButton = new javax.swing.JButton();
			lastPageTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[1])));
			// Each listener is built with this panel and reaches its private actions through the
			// static handle methods near the end of the class.
			lastPageTopButton.addActionListener(new LastPageAction(this));
			signToolBar.add(lastPageTopButton);
			
			zoomInTopButton = new javax.swing.JButton();
			zoomInTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[2])));
			zoomInTopButton.addActionListener(new FastForwardAction(this));
			signToolBar.add(zoomInTopButton);

			rotateLeftTopButton = new javax.swing.JButton();
			rotateLeftTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[26])));
			rotateLeftTopButton.addActionListener(new OpenFileAction(this));
			signToolBar.add(rotateLeftTopButton);
			
			zoomInButton = new javax.swing.JButton();
			zoomInButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[3])));
			zoomInButton.addActionListener(new ZoomInAction(this));
			signToolBar.add(zoomInButton);
			
			fastForwardTopButton = new javax.swing.JButton();
			fastForwardTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[18])));
			fastForwardTopButton.addActionListener(new FitWidthAction(this));
			signToolBar.add(fastForwardTopButton);

			fastBackwardTopButton = new javax.swing.JButton();
			fastBackwardTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[22])));
			fastBackwardTopButton.addActionListener(new FitHeightAction(this));
			signToolBar.add(fastBackwardTopButton);

			// The fixed 32 by 24 size keeps the toolbar from reflowing as the page number changes
			// width.
			currentPageField = new javax.swing.JFormattedTextField();
			currentPageField.setEditable(false);
			currentPageField.setFont(new java.awt.Font(strings[35], java.awt.Font.PLAIN, 10)); // NOI18N
			currentPageField.setMaximumSize(new java.awt.Dimension(32, 24));
			currentPageField.setMinimumSize(new java.awt.Dimension(32, 24));
			currentPageField.setPreferredSize(new java.awt.Dimension(32, 24));
			signToolBar.add(currentPageField);

			pageLabel = new javax.swing.JLabel();
			pageLabel.setFont(new java.awt.Font(strings[36], java.awt.Font.BOLD, 14)); // NOI18N
			pageLabel.setText("");
			signToolBar.add(pageLabel);

			pageCountTopField = new javax.swing.JTextField();
			pageCountTopField.setEditable(false);
			pageCountTopField.setFont(new java.awt.Font(strings[36], java.awt.Font.PLAIN, 10)); // NOI18N
			pageCountTopField.setMaximumSize(new java.awt.Dimension(32, 24));
			pageCountTopField.setMinimumSize(new java.awt.Dimension(32, 24));
			pageCountTopField.setPreferredSize(new java.awt.Dimension(32, 24));
			signToolBar.add(pageCountTopField);

			rotateLeftButton = new javax.swing.JButton();
			rotateLeftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[14])));
			rotateLeftButton.addActionListener(new RotateLeftAction(this));
			signToolBar.add(rotateLeftButton);

			fitWidthButton = new javax.swing.JButton();
			fitWidthButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[7])));
			fitWidthButton.addActionListener(new RotateRightAction(this));
			signToolBar.add(fitWidthButton);

			signButton = new javax.swing.JButton();
			signButton.setText(MessageManager.getMessage(strings[30]));
			signButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[31])));
			signButton.addActionListener(new SignAction(this));
			signToolBar.add(signButton);

			// Starts hidden; openFile makes it visible after the file chooser closes.
			signWarningLabel=new JLabel();
			signWarningLabel.setForeground(java.awt.Color.RED);
			signWarningLabel.setText(strings[32]+ MessageManager.getMessage(strings[9]));
			signWarningLabel.setVisible(false);

			// In warning mode the label is visible from the start, with a bold font and text built
			// from different table entries.
			if (Environment.isWarningMode()) {
				signWarningLabel.setFont(new java.awt.Font(strings[36], java.awt.Font.BOLD, 12)); // NOI18N
				signWarningLabel.setText(strings[37]+ MessageManager.getMessage(strings[0]));
				signWarningLabel.setVisible(true);
			}
			signToolBar.add(signWarningLabel);
		
			toolBarPanel.add(signToolBar);
			
			// The BorderLayout constraint for the toolbar comes from the string table, like the
			// icon paths and font names above.
			add(toolBarPanel, strings[6]);
		} else {
			//Page toolbar panel
			pageToolBarPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
			pageToolBarPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
			//Page toolbar
			pageToolBar = new javax.swing.JToolBar();
			pageToolBar.setFloatable(false);
			pageToolBar.setRollover(true);		
			
			firstPageButton = new javax.swing.JButton();
			firstPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[19])));
			firstPageButton.addActionListener(new FirstPageAction(this));
			pageToolBar.add(firstPageButton);
	
			lastPageButton = new javax.swing.JButton();
			lastPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[13])));
			lastPageButton.addActionListener(new ZoomOutAction(this));
			pageToolBar.add(lastPageButton);
	
			nextPageButton = new javax.swing.JButton();
			nextPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[20])));
			nextPageButton.addActionListener(new FastBackwardAction(this));
			pageToolBar.add(nextPageButton);
			
			pageField = new javax.swing.JTextField();
			pageField.setEditable(false);
			pageField.setPreferredSize(new java.awt.Dimension(52, 20));
			pageToolBar.add(pageField);
	
			fastBackwardButton = new javax.swing.JButton();
			fastBackwardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[34])));
			fastBackwardButton.addActionListener(new PreviousPageAction(this));
			pageToolBar.add(fastBackwardButton);
	
			fastForwardButton = new javax.swing.JButton();
			fastForwardButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[21])));
			fastForwardButton.addActionListener(new NextPageAction(this));
			pageToolBar.add(fastForwardButton);

			zoomOutButton = new javax.swing.JButton();
			zoomOutButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[28])));
			zoomOutButton.addActionListener(new FitWidthButtonAction(this));
			pageToolBar.add(zoomOutButton);
	
			previousPageButton = new javax.swing.JButton();
			previousPageButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[16])));
			previousPageButton.addActionListener(new PreviousButtonAction(this));
			pageToolBar.add(previousPageButton);
	
			pageNumberField = new javax.swing.JTextField();
			pageNumberField.setEditable(false);
			pageNumberField.setPreferredSize(new java.awt.Dimension(44, 20));
			pageToolBar.add(pageNumberField);
	
			pageStatusLabel = new javax.swing.JLabel();
			pageStatusLabel.setFont(new java.awt.Font(strings[36], java.awt.Font.PLAIN, 18)); // NOI18N
			pageStatusLabel.setText("");
			pageToolBar.add(pageStatusLabel);
			
			pageCountField = new javax.swing.JTextField();
			pageCountField.setEditable(false);
			pageCountField.setPreferredSize(new java.awt.Dimension(44, 20));
			pageToolBar.add(pageCountField);
	
			rotateRightButton = new javax.swing.JButton();
			rotateRightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[12])));
			rotateRightButton.addActionListener(new ZoomOutButtonAction(this));
			pageToolBar.add(rotateRightButton);
			
			fitHeightButton = new javax.swing.JButton();
			fitHeightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[33])));
			fitHeightButton.addActionListener(new FitHeightButtonAction(this));
			pageToolBar.add(fitHeightButton);
	
			fitHeightTopButton = new javax.swing.JButton();
			fitHeightTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[15])));
			fitHeightTopButton.addActionListener(new RotateRightButtonAction(this));
			pageToolBar.add(fitHeightTopButton);
	
			openFileButton = new javax.swing.JButton();
			openFileButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[29])));
			openFileButton.addActionListener(new OpenButtonAction(this));
			pageToolBar.add(openFileButton);
	
			nextPageTopButton = new javax.swing.JButton();
			nextPageTopButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[27])));
			nextPageTopButton.addActionListener(new RotateLeftButtonAction(this));
			pageToolBar.add(nextPageTopButton);
			
			// The same signButton field is assigned in both branches, so setSignEnabled, lockSign,
			// unlockSign and certificateChanged work in either mode.
			signButton = new javax.swing.JButton();
			signButton.setText(MessageManager.getMessage(strings[4]));
			signButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(strings[10])));
			signButton.addActionListener(new SignButtonAction(this));
			pageToolBar.add(signButton);
			
			pageToolBarPanel.add(pageToolBar);
			
			add(pageToolBarPanel, strings[8]);
		}
		
		// A 1 by 1 grid makes the single pdfView that loadDocumentView adds fill the whole
		// viewport panel.
		viewPanel.setLayout(new java.awt.GridLayout(1, 1));		

		add(scrollPane, strings[11]); // NOI18N
	}	
	
	/**
	 * The on...Click methods only forward to the navigation and zoom methods; they are reached
	 * through the handle...Click entry points.
	 */
	private void onLastPageClick(ActionEvent evt) {
		goToLastPage(evt);
	}
	
	private void onNextPageClick(ActionEvent evt) {
		goToNextPage(evt);
	}
	
	private void onPreviousPageClick(ActionEvent evt) {
		goToPreviousPage(evt);
	}
	
	private void onFirstPageClick(ActionEvent evt) {
		goToFirstPage(evt);
	}
	
	private void onZoomInClick(ActionEvent evt) {
		zoomIn(evt);		
	}
	
	private void onZoomOutClick(ActionEvent evt) {
		zoomOut(evt);				
	}
	
	private void onFitWidthClick(ActionEvent evt) {
		fitToWidth(evt);
	}
	
	private void onFitHeightClick(ActionEvent evt) {
		fitToHeight(evt);
	}
	
	private void zoomOut(java.awt.event.ActionEvent evt) {
		
		// Rounds to the nearest tenth, then subtracts a quarter: 1.0 gives (10·10 − 25)/100 =
		// 0.75, and 0.2 gives (20 − 25)/100 = −0.05, which the clamp raises to 0.1.
		zoom = ((Math.round(zoom * 10) * 10F) - 25) / 100F;
		if (zoom < 0.1)
			zoom = 0.1f;
		refreshPage();
	}

	private void zoomIn(java.awt.event.ActionEvent evt) {
		
		// Rounds to the nearest tenth, then adds a quarter: 1.0 becomes 1.25, and 1.25 becomes
		// (13·10 + 25)/100 = 1.55 because Math.round(12.5) is 13.
		zoom = ((Math.round(zoom * 10) * 10F) + 25) / 100F;
		if (zoom > 10)
			zoom = 10;
		refreshPage();
	}

	private void rotateLeft(java.awt.event.ActionEvent evt) {
		
		// Wrapping below zero keeps the angle in range, for example 0 − 90 = −90 becomes 270.
		rotation -= 90;
		if (rotation < 0)
			rotation += 360;
		
		refreshPage();
	}

	private void rotateRight(java.awt.event.ActionEvent evt) {
		
		// 270 + 90 reaches 360 and is reset to 0, so the angle never leaves 0..270.
		rotation += 90;
		if (rotation == 360)
			rotation = 0;

		refreshPage();
	}
	
	private void fastForward(java.awt.event.ActionEvent evt) {
		
		// Jumps ten pages and clamps to the last page: with 45 pages, page 38 goes to 48 and is
		// clamped to 45. On the last page nothing is decoded, but refreshPage below still runs.
		if (pageNumber < pdfView.getPageCount()) {
			pageNumber += 10;
			if (pageNumber > pdfView.getPageCount())
				pageNumber = pdfView.getPageCount();
			try {
				pdfView.decodePage(pageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		refreshPage();
	}
	
	private void fastBackward(java.awt.event.ActionEvent evt) {
		
		// Jumps back ten pages and clamps to 1, so page 5 goes to 1; on page 1 neither the decode
		// nor the refresh runs.
		if (pageNumber > 1) {
			pageNumber -= 10;
			if (pageNumber < 1)
				pageNumber= 1;
			try {
				pdfView.decodePage(pageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

			refreshPage();
		}
	}
	
	private void goToFirstPage(java.awt.event.ActionEvent evt) {

		pageNumber = 1;
		
		try {
			pdfView.decodePage(pageNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		refreshPage();
	}

	private void goToLastPage(java.awt.event.ActionEvent evt) {

		// The page count is also the last one-based page number; decoding happens before
		// refreshPage so the view has the page ready.
		pageNumber = pdfView.getPageCount();
		
		try {
			pdfView.decodePage(pageNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		refreshPage();
	}

	private void goToPreviousPage(java.awt.event.ActionEvent evt) {

		// Single step back; does nothing on page 1.
		if (pageNumber > 1) {
			pageNumber -= 1;
			try {
				pdfView.decodePage(pageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

			refreshPage();
		}
	}

	private void goToNextPage(java.awt.event.ActionEvent evt) {

		// Single step forward; does nothing on the last page.
		if (pageNumber < pdfView.getPageCount()) {
			pageNumber += 1;
			try {
				pdfView.decodePage(pageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

			refreshPage();
		}
	}	
	
	private void fitToWidth(java.awt.event.ActionEvent evt) {
	
		Dimension viewSize = scrollPane.getViewport().getSize();
		
		// after a turn by 90 or 270 degrees the page's width is its height
		int pageWidth = rotation % 180 == 0 ? pdfView.getPdfPageData().getCropBoxWidth(pageNumber)
				: pdfView.getPdfPageData().getCropBoxHeight(pageNumber);
		// Leaves a 40-pixel margin: a viewport 652 wide and a crop box 612 wide give (652 −
		// 40)/612 = 1.0.
		zoom = (float) ((int) viewSize.getWidth() - 40) / pageWidth;
		refreshPage();
	}

	private void fitToHeight(java.awt.event.ActionEvent evt) {
	
		Dimension viewSize = scrollPane.getViewport().getSize();
	
		// A quarter turn swaps the sides, so with rotation 90 or 270 the crop box width is what
		// must fit the viewport height.
		int pageHeight = rotation % 180 == 0 ? pdfView.getPdfPageData().getCropBoxHeight(pageNumber)
				: pdfView.getPdfPageData().getCropBoxWidth(pageNumber);
		// Leaves a 20-pixel margin: a viewport 812 high and a page 792 high give (812 − 20)/792 =
		// 1.0.
		zoom = (float) ((int) viewSize.getHeight() - 20) / pageHeight;
		refreshPage();
	}
	
	private void openFile(java.awt.event.ActionEvent evt) {
		File file = null;
		// The chooser's filter description and extensions come from the string table; a cancelled
		// dialog leaves file null.
		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				strings[17], strings[24],strings[25],strings[5],strings[23]);
		fc.setFileFilter(filter);

		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
		}
		
		if(file!=null)
			try {
				// The chosen file is read as an image and handed to the view together with its
				// path; an IOException is only printed.
				BufferedImage in = ImageIO.read(file);
				pdfView.setImage(in, file.getPath());
				// The warning label exists only in compact mode, and it is shown both after a read
				// and when no file was chosen.
				if (signWarningLabel != null)
					signWarningLabel.setVisible(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		else if (signWarningLabel != null)
			signWarningLabel.setVisible(true);
	}

	public void setSignEnabled(boolean enabled) {
		// Valid in both toolbar modes because each branch of initComponents creates signButton.
		signButton.setEnabled(enabled);
	}
		
	private void refreshPage() {
		// Only the page field of the active mode is non-null, so exactly one of these two updates
		// runs.
		if (currentPageField!=null)
			currentPageField.setText(pageNumber + "");
		if (pageNumberField!=null)
			pageNumberField.setText(pageNumber + "");
		
		// The view gets all three parameters on every refresh; updatePage redraws it, then
		// invalidate and updateUI make Swing lay it out and repaint it.
		pdfView.setPageParameters(zoom, pageNumber, rotation);

		pdfView.updatePage();
		pdfView.invalidate();
		pdfView.updateUI();
	}
	
	@Override
	public void openDocument(String fileName) throws Exception {
		pdfView.openPdfFile(fileName);
		loadDocumentView();
	}

	@Override
	public void openDocument(byte[] data, String password) throws Exception {
		pdfView.openPdfArray(data);
		loadDocumentView();
	}

	@Override
	public void openDocument(File fileName) throws Exception {
		pdfView.openPdfFile(fileName.getPath());
		loadDocumentView();
	}
	
	public void loadDocumentView() throws Exception {
		
		// Clearing the panel first keeps a reopen from adding the view a second time.
		viewPanel.removeAll();
		pdfView.setInset(10, 10);
		pdfView.resetCurrentPrintPage();
		pdfView.setViewMode(2);

		try {
			
			// Page 1 is decoded before any state changes, so a failure leaves pageNumber, rotation
			// and documentOpen as they were; zoom is never reset here and carries over from the
			// previous document.
			pdfView.decodePage(1);
			pageNumber = 1;
			rotation = 0;
			documentOpen=true;
			
			viewPanel.add(pdfView);
			viewPanel.repaint();
			refreshPage();

			// One page count field exists per toolbar mode, and each is filled only when present.
			if (pageCountTopField!=null)
				pageCountTopField.setText(pdfView.getPageCount() + "");
			if (pageCountField!=null)
				pageCountField.setText(pdfView.getPageCount() + "");

			// A viewport of zero width and height means the panel has not been laid out yet, so
			// fitting now would divide a negative width by the page width.
			Dimension viewSize = scrollPane.getViewport().getSize();
			
			// Not laid out yet: fit once the scroll pane gets its size
			if (viewSize.getWidth() <= 0 && viewSize.getHeight() <= 0)
				scrollPane.addComponentListener(new ResizeListener(this, null));
			
		} catch (Exception e) {
			// Printed and then rethrown so the openDocument caller still sees the failure.
			e.printStackTrace();
			throw e;
		}
	}
	
	  
	@Override
	public void closeDocument() {
		// The flag is cleared before closing, so a later fitToView does nothing even if the view
		// was never opened.
		documentOpen = false;
		if (pdfView.isOpen())
			pdfView.closePdfFile();
	}
	
	@Override
	public void fitToView() {
		// Passes a null event, which fitToWidth never reads.
		if (documentOpen)
			fitToWidth(null);
	}
	
	/**
	 * The components below are assigned in initComponents; the fields belonging to the toolbar
	 * mode not chosen stay null.
	 */
	private JPanel toolBarPanel;
    private JPanel pageToolBarPanel;
    private JButton fastBackwardButton;
    private JButton fastBackwardTopButton;
    private JButton fastForwardButton;
    private JButton fastForwardTopButton;
    private JButton firstPageButton;
    private JButton lastPageButton;
    private JButton lastPageTopButton;
    private JFormattedTextField currentPageField;
    private JTextField pageCountTopField;
    private JLabel pageLabel;
    private JButton fitHeightButton;
    private JButton fitHeightTopButton;
    private JButton fitWidthButton;
    private JButton nextPageButton;
    private JButton nextPageTopButton;
    private JButton openFileButton;
    private JPanel viewPanel;
    private JScrollPane scrollPane;
    private JButton previousPageButton;
    private JTextField pageNumberField;
    private JTextField pageField;
    private JTextField pageCountField;
    private JLabel pageStatusLabel;
    private JButton rotateLeftButton;
    private JButton rotateLeftTopButton;
    private JButton rotateRightButton;
    private JToolBar pageToolBar;
    private JToolBar signToolBar;
    private JButton signButton;
    private JLabel signWarningLabel;
    private JButton zoomInButton;
    private JButton zoomInTopButton;
    private JButton zoomOutButton;    
    
	@Override
	public void lockSign() {		
		// Locks both the button and the view, so signing is blocked in the view as well as in the
		// toolbar; unlockSign reverses both.
		signButton.setEnabled(false);
		pdfView.setLocked(true);
	}

	@Override
	public void unlockSign() {
		signButton.setEnabled(true);
		pdfView.setLocked(false);
	}

	@Override
	public void certificateChanged(KeyCertInfo certificate, boolean enableSign) {
		// A non-null certificate enables signing only when enableSign is true and otherwise leaves
		// the button as it was; a null certificate always disables the button and clears the
		// view's certificate.
		if (certificate != null) {
			if (enableSign) {
				signButton.setEnabled(true);
			}
			pdfView.setCertificate(CertificateUtils.toCertificate(certificate));
		} else {
			signButton.setEnabled(false);
			pdfView.setCertificate(null);
		}
	}	

	// Entry points used by the toolbar listeners and the view components
	static void handleFitHeightClick(PdfPanel panel, ActionEvent event) {
		// handleFitHeightClick goes through onFitHeightClick, while handleFitToHeight calls
		// fitToHeight directly; both routes end in the same method, and the zoom and page handlers
		// pair up the same way.
		panel.onFitHeightClick(event);
	}

	static void handleFitWidthClick(PdfPanel panel, ActionEvent event) {
		panel.onFitWidthClick(event);
	}

	static void handleZoomOutClick(PdfPanel panel, ActionEvent event) {
		panel.onZoomOutClick(event);
	}

	static void handleZoomInClick(PdfPanel panel, ActionEvent event) {
		panel.onZoomInClick(event);
	}

	static void handleFirstPageClick(PdfPanel panel, ActionEvent event) {
		panel.onFirstPageClick(event);
	}

	static void handlePreviousPageClick(PdfPanel panel, ActionEvent event) {
		panel.onPreviousPageClick(event);
	}

	static void handleNextPageClick(PdfPanel panel, ActionEvent event) {
		panel.onNextPageClick(event);
	}

	static void handleLastPageClick(PdfPanel panel, ActionEvent event) {
		panel.onLastPageClick(event);
	}

	static void handleOpenFile(PdfPanel panel, ActionEvent event) {
		panel.openFile(event);
	}

	/**
	 * Calls the private method directly, without the on...Click wrapper.
	 */
	static void handleFitToHeight(PdfPanel panel, ActionEvent event) {
		panel.fitToHeight(event);
	}

	static void handleFitToWidth(PdfPanel panel, ActionEvent event) {
		panel.fitToWidth(event);
	}

	static void handleZoomOut(PdfPanel panel, ActionEvent event) {
		panel.zoomOut(event);
	}

	static void handleZoomIn(PdfPanel panel, ActionEvent event) {
		panel.zoomIn(event);
	}

	static void handleFirstPage(PdfPanel panel, ActionEvent event) {
		panel.goToFirstPage(event);
	}

	static void handleFastBackward(PdfPanel panel, ActionEvent event) {
		panel.fastBackward(event);
	}

	static void handlePreviousPage(PdfPanel panel, ActionEvent event) {
		panel.goToPreviousPage(event);
	}

	static void handleNextPage(PdfPanel panel, ActionEvent event) {
		panel.goToNextPage(event);
	}

	static void handleFastForward(PdfPanel panel, ActionEvent event) {
		panel.fastForward(event);
	}

	static void handleLastPage(PdfPanel panel, ActionEvent event) {
		panel.goToLastPage(event);
	}

	static void handleRotateRight(PdfPanel panel, ActionEvent event) {
		panel.rotateRight(event);
	}

	static void handleRotateLeft(PdfPanel panel, ActionEvent event) {
		panel.rotateLeft(event);
	}

	/**
	 * Gives package code such as the resize listener access to the scroll pane, which has no
	 * public getter.
	 */
	static JScrollPane getScrollPane(PdfPanel panel) {
		return panel.scrollPane;
	}
	
	/**
	 * Filled once by the static initializer; initComponents and openFile index it for icon paths,
	 * font names, message keys, filter entries and layout constraints.
	 */
	private static final String[] strings;

	// Decodes the encrypted string table: two groups of length-prefixed parts, each XOR-ed with its own key
	static
	{
		// Room for 38 entries; count advances once for each part decoded.
		String[] decoded = new String[38];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first group starts with a part of length 21 and key 118; position starts at −1
		// because each pass increments it before reading.
		int partLength = 21;
		int position = -1;
		int key = 118;
		boolean lastGroup = false;
		while (true) {
			position++;
			// On the first pass position becomes 0 and characters 0 to 20 are taken; afterwards
			// position points at a length character, and the next increment steps past it.
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters, and each character is XOR-ed with key ^
				// mask, so the same mask applies at indexes 0, 7, 14 and so on.
				switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 72;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 119;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += partLength;
			// While data remains, the character at position gives the next part's length, and
			// continue returns to the increment that skips it.
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			// The loop ends only after the second group is used up.
			if (lastGroup)
				break;
			// Switches to the second group, with key 60 and a first part of length 6, and sets
			// lastGroup so this switch happens only once.
			data = "";
			dataLength = data.length();
			partLength = 6;
			position = -1;
			key = 60;
			lastGroup = true;
		}
		
		// Assigned once, so every instance shares the same table.
		strings = decoded;		
	}

}
