package pl.com.galmelix.digitalsignature.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import pl.com.galmelix.crypto.library.gui.texts.MessageManager;
import pl.com.galmelix.util.StandardResourceManager;
import pl.com.galmelix.util.StringUtil;

/**
 * A dialog containing spinner components allowing the user to input date/time.
 *
 */
@SuppressWarnings("serial")
public class DateTimeDialog extends BaseDialog {
	
	
	public final static int MODE_DATE_TIME = 0;
	public final static int MODE_DATE = 1;
	public final static int MODE_TIME = 2;
	
	private static final long serialVersionUID = -5946972288425098838L;
	
	private int mode = MODE_DATE_TIME;
	
	private JSpinner daySpinner;
	private JSpinner monthSpinner;
	private JSpinner yearSpinner;
    private JSpinner hourSpinner;
    private JSpinner minuteSpinner;
    private JSpinner secondSpinner;
    private JButton okButton;
    
    private Date selectedDate = null;
	
    /** A list of month names. */
    private final static String[] monthNames;
    
    /**
     * Creates new form DateTimeDialog.
     * 
     * @param parent the parent dialog
     * @param modal whether the dialog is modal
     * @param mode a mode in which the dialog should work, possible values are:
     * <code>MODE_DATE_TIME</code>, <code>MODE_DATE</code> and <code>MODE_TIME</code>
     */
    public DateTimeDialog(JDialog parent, boolean modal, int mode) {
    	this(parent, modal, mode, null);
    }
    
    /**
     * Creates new form DateTimeDialog.
     * 
     * @param parent the parent dialog
     * @param modal whether the dialog is modal
     * @param mode a mode in which the dialog should work, possible values are:
     * <code>MODE_DATE_TIME</code>, <code>MODE_DATE</code> and <code>MODE_TIME</code>
     * @param date a date to be displayed
     */
    public DateTimeDialog(JDialog parent, boolean modal, int mode, Date date) {
        super(parent, modal);
        // remember the mode
        this.mode = mode;
        // bind the "Esc" key
        bindEscapeKey();
        // init components
        initComponents();
        // center over the parent
        centerOver(parent);
        // set the date
        setDate(date);
        this.getRootPane().setDefaultButton(okButton);
        okButton.requestFocus();
    }

    private void initComponents() {
        JPanel buttonPanel, spinnerPanel;
        JPanel labelsPanel;
        Dimension spinnerDimension;

        boolean designMode = CertificateSelectionDialog.isDesignMode();
        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());
        
        // set title and size
        if (designMode) {
	        switch (mode) {
	        	case MODE_DATE_TIME:
	        		setTitle(MessageManager.getMessage(messages[1]));
	        		setSize(420, 130);
	        		break;
	        	case MODE_DATE:
	        		setTitle(MessageManager.getMessage(messages[5]));
	        		setSize(256, 130);
	        		break;
	        	case MODE_TIME:
	        		setTitle(MessageManager.getMessage(messages[10]));
	        		setSize(200, 130);
	        		break;
	        }
        }
        
        // disable resizing
        this.setResizable(false);
        
        // spinners contained in panels
        JPanel mainPanel = new JPanel(new GridLayout(2, 1));
        labelsPanel = new JPanel();
        
        // add spinner panels
        this.getContentPane().add(labelsPanel, messages[11]);
        this.getContentPane().add(new JPanel(), messages[0]);
        this.getContentPane().add(mainPanel, messages[9]);
        this.getContentPane().add(new JPanel(), messages[7]);
        this.getContentPane().add(new JPanel(), messages[2]);

        spinnerDimension = new Dimension(36, 20);
        spinnerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        spinnerPanel.setBorder(BorderFactory.createTitledBorder(""));
                
        if (designMode && (mode == MODE_DATE_TIME
        		|| mode == MODE_DATE)) {
	        daySpinner = new JSpinner();
	        daySpinner.setPreferredSize(spinnerDimension);
	        spinnerPanel.add(daySpinner);

	        monthSpinner = new JSpinner();
	        monthSpinner.setPreferredSize(new Dimension(90, 20));
	        monthSpinner.addChangeListener(new MonthChangeListener(DateTimeDialog.this));
	        spinnerPanel.add(monthSpinner);
	
	        yearSpinner = new JSpinner();
	        yearSpinner.setPreferredSize(new Dimension(52, 20));
	        yearSpinner.addChangeListener(new YearChangeListener(DateTimeDialog.this));
	        spinnerPanel.add(yearSpinner);
        }
        
        if (designMode && mode == MODE_DATE_TIME) {
        	spinnerPanel.add(new JLabel(messages[8]));
        }

        if (mode == MODE_DATE_TIME
        		|| (designMode && mode == MODE_TIME)) {
	        hourSpinner = new JSpinner();
	        hourSpinner.setPreferredSize(spinnerDimension);
	        spinnerPanel.add(hourSpinner);
	        spinnerPanel.add(new JLabel(messages[4]));
	        minuteSpinner = new JSpinner();
	        minuteSpinner.setPreferredSize(spinnerDimension);
	        spinnerPanel.add(minuteSpinner);
	        spinnerPanel.add(new JLabel(messages[6]));
	        secondSpinner = new JSpinner();
	        secondSpinner.setPreferredSize(spinnerDimension);
	        spinnerPanel.add(secondSpinner);
        }

        if (designMode || mode == MODE_DATE_TIME) {
        	mainPanel.add(spinnerPanel);
        }

        buttonPanel = new JPanel(new BorderLayout());
        JPanel okPanel = new JPanel(new FlowLayout());

        okButton = new JButton(MessageManager.getMessage(messages[12]));
        okButton.setPreferredSize(new Dimension(75, 23));
        okButton.addActionListener(new OkActionListener(this));
        okPanel.add(okButton);
        
        buttonPanel.add(okPanel, messages[3]);
        
        mainPanel.add(buttonPanel);
    }
    
    /**
     * Populates the dialog with the provided date.
     * 
     * @param date a date to be displayed
     */
    public void setDate(Date date) {

    	boolean notDesignMode = CertificateSelectionDialog.isNotDesignMode();
    	// a calendar instance
    	Calendar calendar = new GregorianCalendar();
    	// check if a date has been set
    	if (date != null)
    		calendar.setTime(date);
    	
    	// day-month-year 
    	if (notDesignMode || (mode == MODE_DATE_TIME || mode == MODE_DATE)) {
        	// day elements
        	daySpinner.setModel(new SpinnerNumberModel(
        			calendar.get(Calendar.DAY_OF_MONTH), 1, 
        			calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 1));
    
        	// month elements
        	SpinnerListModel model = new SpinnerListModel(monthNames);
        	model.setValue(monthNames[calendar.get(Calendar.MONTH)]);
        	monthSpinner.setModel(model);
    
        	// year elements
        	yearSpinner.setModel(new SpinnerNumberModel(calendar.get(
        			Calendar.YEAR), 1900, 
        			2100, 1));
        	// formatter
            DefaultFormatter formatter = new DefaultFormatter();
            JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor)yearSpinner.getEditor();
            spinnerEditor.getTextField().setFormatterFactory(
              		new DefaultFormatterFactory(formatter, formatter, formatter));
    	}
    	
    	// hour-minute-second
    	if (!notDesignMode) {
    		if (mode != MODE_DATE_TIME && mode != MODE_TIME) {
    			return;
    		}
    		// hour
            hourSpinner.setModel(new SpinnerNumberModel(
            		calendar.get(Calendar.HOUR_OF_DAY), 0, 23, 1));
            // minute
            minuteSpinner.setModel(new SpinnerNumberModel(calendar.get(
            		Calendar.MINUTE), 0, 59, 1));
    	}
        // second
        secondSpinner.setModel(new SpinnerNumberModel(calendar.get(
        		Calendar.SECOND), 0, 59, 1));
    }
    
    /**
     * Returns a date set in the dialog.
     * 
     * @return a date set in the dialog
     */
    public Date getDate() {
    	return selectedDate;
    }
    
    
    /**
     * Handles the month-year change event invoked by the month spinner and the
	 * year spinner. Sets the appropriate number of days to be displayed by the
	 * day spinner.
	 * 
	 * @param e the change event
	 */
    private void onMonthOrYearChanged(ChangeEvent e) {
    	
    	String month = (String)(monthSpinner.getValue());
    	
    	boolean designMode = CertificateSelectionDialog.isDesignMode();
    	
		int monthIndex = StringUtil.search(monthNames, month);
		
		Calendar calendar = new GregorianCalendar();
		// start from the first day so that the month does not roll over
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, monthIndex);
		calendar.set(Calendar.YEAR, (Integer)(yearSpinner.getValue()));
		
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		SpinnerNumberModel model = (SpinnerNumberModel)daySpinner.getModel();
		model.setMaximum(new Integer(daysInMonth));
		if (designMode && (((Integer)daySpinner.getValue()).intValue() > daysInMonth))
			model.setValue(new Integer(daysInMonth));

		daySpinner.setModel(model);
    }

    /**
     * An event handler invoked by the OK button. Returns the selected date.
     * 
     * @param e event that fired the action
     */
    private void onOkClicked(ActionEvent e) {

    	boolean designMode = CertificateSelectionDialog.isDesignMode();
    	
        GregorianCalendar calendar = new GregorianCalendar();
        
        // day-month-year
        if (designMode && (mode == MODE_DATE_TIME || mode == MODE_DATE)) {
	         calendar.set(Calendar.DAY_OF_MONTH, ((Integer)daySpinner.getValue()).intValue());
	         calendar.set(Calendar.MONTH, StringUtil.search(monthNames, (String)monthSpinner.getValue()));
	         calendar.set(Calendar.YEAR, ((Integer)yearSpinner.getValue()).intValue());
        }
        else {
        	calendar.set(Calendar.DAY_OF_MONTH, 1);
        	calendar.set(Calendar.MONTH, Calendar.JANUARY);
        	calendar.set(Calendar.YEAR, 1);
        }
        
        // set the time fields
        if (mode == MODE_TIME || (designMode && mode == MODE_DATE_TIME)) {
	        // hour-minute-second
	        calendar.set(Calendar.HOUR_OF_DAY, ((Integer)hourSpinner.getValue()).intValue());
	        calendar.set(Calendar.MINUTE, ((Integer)minuteSpinner.getValue()).intValue());
	        calendar.set(Calendar.SECOND, ((Integer)secondSpinner.getValue()).intValue());
	        if (!designMode) {
	        	calendar.set(Calendar.HOUR_OF_DAY, 0);
	        	calendar.set(Calendar.MINUTE, 0);
	        	calendar.set(Calendar.SECOND, 0);
	        }
        }
        else {
        	calendar.set(Calendar.HOUR_OF_DAY, 0);
        	calendar.set(Calendar.MINUTE, 0);
        	calendar.set(Calendar.SECOND, 0);
        }
        
        // clear any milliseconds
        calendar.set(Calendar.MILLISECOND, 0);
        // set the date that has been selected
        selectedDate = calendar.getTime();
        // close the dialog
        dispose();
    }
    
    // message strings
    private static final String[] messages;

    // decodes the message strings and loads the month names
    static {
    	String[] decoded = new String[13];
    	java.util.Arrays.fill(decoded, "");
    	int count = 0;
    	String data = "";
    	int dataLength = "".length();
    	char partLength = '\u0006';
    	int offset = -1;
    	if (dataLength == 0) {
    		messages = decoded;
    		monthNames = StandardResourceManager.getMonths();
    	} else
    	decoding: while (true) {
    		int key = 2;
    		offset++;
    		String part = data.substring(offset, offset + partLength);
    		int stage = -1;
    		while (true) {
    			char[] chars = part.toCharArray();
    			int index = 0;
    			do {
    				int mask;
    				switch (index % 7) {
    					case 0:
    						mask = 114;
    						break;
    					case 1:
    						mask = 76;
    						break;
    					case 2:
    						mask = 56;
    						break;
    					case 3:
    						mask = 81;
    						break;
    					case 4:
    						mask = 31;
    						break;
    					case 5:
    						mask = 76;
    						break;
    					default:
    						mask = 54;
    						break;
    				}
    				chars[index] = (char) (chars[index] ^ (key ^ mask));
    				index++;
    			} while (index < chars.length);
    			String value = new String(chars).intern();
    			switch (stage) {
    				case 0:
    					decoded[count++] = value;
    					if ((offset += partLength) < dataLength) {
    						partLength = data.charAt(offset);
    						break;
    					}
    					messages = decoded;
    					monthNames = StandardResourceManager.getMonths();
    					break decoding;
    				default:
    					decoded[count++] = value;
    					if ((offset += partLength) < dataLength) {
    						partLength = data.charAt(offset);
    						continue decoding;
    					}
    					data = "";
    					dataLength = "".length();
    					partLength = '\u0005';
    					offset = -1;
    					break;
    			}
    			key = 75;
    			offset++;
    			part = data.substring(offset, offset + partLength);
    			stage = 0;
    		}
    	}
    }



/**
 * @param dateTimeDialog DateTimeDialog
 * @param e ChangeEvent
 */
static void forwardChange(DateTimeDialog dateTimeDialog, ChangeEvent e) {
	dateTimeDialog.onMonthOrYearChanged(e);
}



/**
 * @param dateTimeDialog DateTimeDialog
 * @param e ActionEvent
 */
static void forwardOk(DateTimeDialog dateTimeDialog, ActionEvent e) {
	dateTimeDialog.onOkClicked(e);
}

}
