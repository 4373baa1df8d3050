package pl.com.galmelix.digitalsignature.util.viewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.gui.BaseSignDialog;
import pl.com.galmelix.crypto.library.gui.MessageListener;
import pl.com.galmelix.digitalsignature.dialogs.BaseDialog;
import pl.com.galmelix.transport.TransportDocument;

public class StatusPanel extends JPanel implements ComponentListener {
	private static final long serialVersionUID = 1364847484687278215L;
	private DocumentViewer view;
	private boolean autoSize;
	private boolean notifyResize;
	private JLabel messageLabel;
	private BaseSignDialog host;
	private Object pending;
	private AtomicBoolean busy = new AtomicBoolean(false);
	private MessageListener listener;
	private static final String strings[];
	static {
		// Decode the string table
		String as[] = new String[2];
		java.util.Arrays.fill(as, "");
		int i = 0;
		String s = "";
		int j = s.length();
		char len = '\u0006';
		int k = -1;
		while (j > 0) {
			k++;
			char ac[] = s.substring(k, k + len).toCharArray();
			int n = 0;
			do {
				int q;
				switch (n % 7) {
				case 0:
					q = 94;
					break;
				case 1:
					q = 71;
					break;
				case 2:
					q = 20;
					break;
				case 3:
					q = 115;
					break;
				case 4:
					q = 108;
					break;
				case 5:
					q = 74;
					break;
				default:
					q = 28;
					break;
				}
				ac[n] = (char) (ac[n] ^ (121 ^ q));
				n++;
			} while (n < ac.length);
			as[i++] = new String(ac).intern();
			if ((k += len) < j) {
				len = s.charAt(k);
			} else {
				break;
			}
		}
		strings = as;
	}

	public StatusPanel(boolean snap, boolean nresize, BaseSignDialog host) {
		boolean legacy = DocumentViewer.legacyMode();
		pending = null;
		autoSize = false;
		notifyResize = false;
		messageLabel = null;
		listener = null;
		caption = null;

		autoSize = snap;
		notifyResize = nresize;
		this.host = host;
				
		// Build the layout
		buildLayout();
		setLayout(new GridLayout(1, 1));

		if (!legacy) {
			if (nresize == true) {
				addComponentListener(this);
			}
			
			messageLabel = new JLabel();
			messageLabel.setHorizontalAlignment(JLabel.CENTER);
			Font f = messageLabel.getFont();
			f = f.deriveFont(Font.BOLD);
			messageLabel.setFont(f);
			messageLabel.setForeground(Color.BLUE);
		}
		if (legacy) {
			BaseDialog.setInstances(new BaseDialog[1]);
		}
	}

	private void buildLayout() {
		GroupLayout layout = new GroupLayout(
				this);

		this.setLayout(layout);

		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)

				.add(0,

				517, Short.MAX_VALUE)

		);
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(0, 365, Short.MAX_VALUE)
		);
	}

	private String caption = null;

	public void setCaption(String s) {
		caption = s;
	}

	public synchronized void showContent(TransportDocument c, int viewState) {
		pending = c;
		if (!busy.get()) {
			SignatureViewLoader loader = new SignatureViewLoader(this, this,
					viewState, caption);
			loader.start();
		}
	}

	public synchronized void showBytes(byte[] doc, int viewState) {
		pending = doc;
		if (!busy.get()) {
			SignatureViewLoader loader = new SignatureViewLoader(this, this,
					viewState, null);
			loader.start();
		}
	}

	public synchronized void clear() {
		boolean legacy = DocumentViewer.legacyMode();
		if (!legacy) {
			if (view == null)
				return;
		}
		view.close();
		view = null;
		removeAll();
		updateUI();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Re-render view on resize
		boolean legacy = DocumentViewer.legacyMode();
		if (!legacy) {
			if (!notifyResize)
				return;
		}
		if (!legacy) {
			if (view == null)
				return;
		}
		view.refresh();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	public synchronized void showMessage(String message) {
		clear();
		setMessageAndNotify(message);
	}

	public synchronized void showText(String message) {
		clear();
		setMessage(message);
	}

	private void setMessage(String message) {
		this.messageLabel
				.setText(strings[0] + message
						+ strings[1]);
		removeAll();
		add(this.messageLabel);
		updateUI();
	}

	private void setMessageAndNotify(String message) {
		boolean legacy = DocumentViewer.legacyMode();

		setMessage(message);
		if (!legacy) {
			if (listener == null)
				return;
		}

		listener.messageShown(message);
	}

	public void setListener(MessageListener listener) {

		this.listener = listener;
	}

	// Package accessors
	static AtomicBoolean getBusy(StatusPanel panel) {
		return panel.busy;
	}

	static BaseSignDialog getHost(StatusPanel panel) {
		return panel.host;
	}

	static Object getPending(StatusPanel panel) {
		return panel.pending;
	}

	static DocumentViewer getView(StatusPanel panel) {
		return panel.view;
	}

	static String getCaption(StatusPanel panel) {
		return panel.caption;
	}

	static DocumentViewer setView(StatusPanel panel, DocumentViewer view) {
		panel.view = view;
		return view;
	}

	static boolean isAutoSize(StatusPanel panel) {
		return panel.autoSize;
	}
}
