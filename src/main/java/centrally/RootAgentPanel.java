/*
 * Shows one DevicePanel per supported controller from the handler's map, in a left-aligned grid
 * that wraps according to the frame width. setControllers stores the map and calls refresh.
 * refresh creates or restores panels for devices in the map, moves panels of vanished devices into
 * a holding map for reuse, and redraws the grid through drawCtlrPanels. setDevicesStatus pushes
 * error info to the matching panel.
 */
package centrally;

import autoraidclass.DeviceEntry;
import autoraidclass.concurrent.ConcurrentHashMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

public class RootAgentPanel extends JPanel implements SetTextCall {

    MainFrame mFrame;
    RootAgentHandler handler;

    BorderLayout borderThis = new BorderLayout();
    FlowLayout flayThis = new FlowLayout();
    GridBagLayout gblayThis = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    /**
     * Panels currently drawn, keyed by device; gcCtlrPanels holds the panels of devices that left
     * the map, so they are reused if those devices return.
     */
    public ConcurrentHashMap ctlrPanels = new ConcurrentHashMap();
    private ConcurrentHashMap ctlrs;
    private ConcurrentHashMap gcCtlrPanels = new ConcurrentHashMap();

    JPanel mainPanel1 = new JPanel(),
            mainPanel2 = new JPanel();

    Dimension mainFrameSize = null;

    public RootAgentPanel(MainFrame mFrame, RootAgentHandler handler) {
        this.mFrame = mFrame;
        this.handler = handler;

        try {
            initValues();
            jbInit();
            setText();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Columns are frameWidth / 108, with a minimum of one. A width of 500 gives 4 columns, so the
     * 4th, 8th, and later panels get REMAINDER and end their rows. Any width under 216 gives one
     * panel per row.
     */
    void drawCtlrPanels(Dimension frameSize) {
        mainFrameSize = frameSize;
        int frameWidth = (int) mainFrameSize.getWidth(),
                gridx = 0,
                colCount = frameWidth / 108 <= 1 ? 1 : frameWidth / 108;

        mainPanel2.removeAll();
        for (Iterator it = ctlrPanels.keySet().iterator(); it.hasNext();) {
            DeviceEntry device = (DeviceEntry) it.next();
            DevicePanel dPanel = (DevicePanel) ctlrPanels.get(device);
            c.gridx = GridBagConstraints.RELATIVE;
            c.gridy = GridBagConstraints.RELATIVE;
            // the last panel of each row ends the row
            if (gridx % colCount == colCount - 1) {
                c.gridwidth = GridBagConstraints.REMAINDER;
            } else {
                c.gridwidth = 1;
            }
            gridx++;
            c.insets = new Insets(2, 0, 8, 10);
            mainPanel2.add(dPanel, c);
        }
        mainPanel2.setSize(mainFrameSize);
    }

    private void initValues() {

    }

    private void jbInit() throws Exception {
        // The screen size is the grid width until drawCtlrPanels is given a frame size.
        mainFrameSize = Toolkit.getDefaultToolkit().getScreenSize();

        flayThis.setAlignment(FlowLayout.LEFT);
        this.setLayout(borderThis);
        this.add(mainPanel1, java.awt.BorderLayout.NORTH);
        mainPanel1.setLayout(flayThis);
        flayThis.setAlignment(FlowLayout.LEFT);
        mainPanel1.add(mainPanel2, 0);
        mainPanel2.setLayout(gblayThis);
        mainPanel2.setSize(mainFrameSize);

        mainPanel1.setBackground(MainFrame.mainBackground);
        mainPanel2.setBackground(MainFrame.mainBackground);
        this.setBackground(MainFrame.mainBackground);
    }

    public void refresh() {
        try{
            for (Iterator it = ctlrs.keySet().iterator(); it.hasNext();) {
                DeviceEntry device = (DeviceEntry) it.next();
                DevicePanel dPanel = null;
                if (!ctlrPanels.containsKey(device) && !gcCtlrPanels.containsKey(device)) {
                    // A panel is made only for a device with a nonzero uid whose model the frame
                    // reports as supported (getModelSupport returns 1); other devices get no
                    // panel.
                    if (device.uid != 0&&mFrame.getModelSupport(device.modelName)==1){
                        dPanel = new DevicePanel(mFrame, device, handler);
                        ctlrPanels.put(device, dPanel);
                    }
                } else if (!ctlrPanels.containsKey(device) && gcCtlrPanels.containsKey(device)) {
                    // reuse a panel kept from an earlier removal
                    dPanel = (DevicePanel) gcCtlrPanels.get(device);
                    ctlrPanels.put(device, dPanel);
                    gcCtlrPanels.remove(device);
                }
            }
            Iterator it = ctlrPanels.keySet().iterator();
            while(it.hasNext())
            {
            	try{
                DeviceEntry device = (DeviceEntry) it.next();
                // Panels of devices no longer in the map are kept in gcCtlrPanels rather than
                // discarded.
                if (!ctlrs.containsKey(device)) {
                    DevicePanel dPanel = (DevicePanel) ctlrPanels.get(device);
                    gcCtlrPanels.put(device, dPanel);
                    ctlrPanels.remove(device);
                }
            	}catch(ConcurrentModificationException ex){
            	}
            }
            drawCtlrPanels(mainFrameSize);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void removeAll() {
        // ctlrs is the handler's own map, so this also empties the handler's controller list.
        ctlrs.clear();
        ctlrPanels.clear();
        gcCtlrPanels.clear();
        super.removeAll();
    }

    public void setControllers(ConcurrentHashMap ctlrs) {
        this.ctlrs = ctlrs;
        refresh();
    }

    public void setDevicesStatus(DeviceEntry device, HashMap errInfo) {
        Iterator it = ctlrPanels.keySet().iterator();
        while (it.hasNext()) {
            DeviceEntry myDev = (DeviceEntry) it.next();
            DevicePanel dPanel = (DevicePanel) ctlrPanels.get(myDev);
            // Only the matching panel gets the error map; every other panel is told to refresh its
            // device info.
            if (myDev.equals(device)) {
                dPanel.setErrInfo(errInfo);
            } else {
                dPanel.setDevInfo();
            }
        }

    }

    public void setText() {
    }


}
