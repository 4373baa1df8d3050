package pl.com.galmelix.crypto.library.gui.steps;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One step of an {@link OperationPanel}: the step's icon and its numbered name.
 */
public class StepLabel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel iconLabel = new JLabel();
	private final JLabel textLabel;

	public StepLabel(String text) {
		super(new FlowLayout(FlowLayout.LEADING));
		textLabel = new JLabel(text);
		add(iconLabel);
		add(textLabel);
	}

	public JLabel getIconLabel() {
		return iconLabel;
	}

	public JLabel getTextLabel() {
		return textLabel;
	}
}
