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

import pl.com.galmelix.crypto.library.gui.BaseDialog;
import pl.com.galmelix.crypto.library.gui.StatusListener;
import pl.com.galmelix.transport.DataSource;

public class ViewerPanel extends JPanel implements ComponentListener
{
    private static final long serialVersionUID = 1364847484687278215L;


    // LoadThread reads pending, enabled and dialog, sets view, and clears loading when done
    View view = null;
    AtomicBoolean loading = new AtomicBoolean(false);
    Object pending = null;
    boolean enabled = false;
    private boolean resizeAware = false;
    private JLabel label = null;

    private StatusListener statusListener = null;
    BaseDialog dialog;
    private String source = null;


    public ViewerPanel(boolean isEnabled, boolean resizeAware, BaseDialog dialog)
    {
        this.enabled = isEnabled;
        this.resizeAware = resizeAware;
        this.dialog = dialog;

        initLayout();

        setLayout(new GridLayout(1, 1));

        if (resizeAware)
            addComponentListener(this);

        label = new JLabel();

        label.setHorizontalAlignment(JLabel.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setForeground(Color.BLUE);
    }


    private void initLayout()
    {
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 517, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 365, Short.MAX_VALUE)
        );
    }


    public void setSource(String source)
    {
        this.source = source;
    }


    public synchronized void load(DataSource dataSource, int dataSize)
    {
        pending = dataSource;

        if (!loading.getAndSet(true))
            (new LoadThread(this, this, dataSize, source)).start();
    }


    public synchronized void load(byte[] bytes, int dataSize)
    {
        pending = bytes;

        if (!loading.getAndSet(true))
            (new LoadThread(this, this, dataSize, null)).start();
    }


    public synchronized void clear()
    {
        if (view != null)
        {
            view.close();
            view = null;

            removeAll();
            updateUI();
        }
    }


    @Override
    public void componentResized(ComponentEvent e)
    {
        if (resizeAware)
        {
            if (view != null)
            {
                view.refresh();
            }
        }
    }


    @Override
    public void componentMoved(ComponentEvent e)
    {
    }


    @Override
    public void componentShown(ComponentEvent e)
    {
    }


    @Override
    public void componentHidden(ComponentEvent e)
    {
    }


    public synchronized void showMessage(String message)
    {
        clear();
        reportStatus(message);
    }


    public synchronized void showLabelOnly(String text)
    {
        clear();
        setLabel(text);
    }


    private void setLabel(String text)
    {
        label.setText(strings[0] + text + strings[1]);
        removeAll();
        add(label);
        updateUI();
    }


    private void reportStatus(String message)
    {
        setLabel(message);

        if (statusListener != null)
            statusListener.statusChanged(message);
    }


    public void setStatusListener(StatusListener statusListener)
    {
        this.statusListener = statusListener;
    }


    private static final String[] strings;

    static
    {
        // Decodes the string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        for(;;)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (71 ^ mask));
                index++;
            }
            while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }

            break;
        }
        strings = decoded;
    }
}
