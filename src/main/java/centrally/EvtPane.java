/*
 * Shows one controller's events as "time  text" lines in a dialog that does not block its owner.
 * notify() picks and formats the events on the calling thread and hands only the finished strings
 * to the event dispatch thread, so the list model is changed only there.
 */
package centrally;

import autoraidclass.DeviceEntry;
import autoraidclass.event.Event;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The events of one controller, in the order in which they arrive.
 */
public class EvtPane extends JDialog {
    DeviceEntry device = null;
    BorderLayout blayThis = new BorderLayout();
    DefaultListModel lstEventModel = new DefaultListModel();
    JList lstEvent = new JList(lstEventModel);
    JScrollPane spanEvent = new JScrollPane(lstEvent);

    public EvtPane(MainFrame parent) {
        // false makes the dialog non-modal, so the main window stays usable while the events are
        // open.
        super(parent, false);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(blayThis);
        getContentPane().add(spanEvent, BorderLayout.CENTER);
        setSize(420, 300);
        // Centres the dialog over the MainFrame passed to the constructor.
        setLocationRelativeTo(getOwner());
    }

    /**
     * Adds the valid events of the list on the event dispatch thread; the caller may clear the
     * list afterwards.
     */
    public void notify(List events) {
        // The text is copied into this list before invokeLater, so the later update reads only
        // these strings and never the caller's Event objects.
        final ArrayList lines = new ArrayList();
        for (int i = 0; i < events.size(); i++) {
            Event evt = (Event) events.get(i);
            // Events whose isValid() is false are dropped and never reach the list; e.g. time
            // "10:00" with text "Fan" becomes the line "10:00  Fan".
            if (evt.isValid()) {
                lines.add(evt.time + "  " + evt.text);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < lines.size(); i++) {
                    lstEventModel.addElement(lines.get(i));
                }
            }
        });
    }

    public void setDevice(DeviceEntry device) {
        this.device = device;
    }
}
