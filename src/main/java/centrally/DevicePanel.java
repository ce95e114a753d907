/*
 * Shows one device as a small panel, with a two-line model and IP label above a status icon and a
 * click menu to connect or view events. setErrInfo takes a map from Integer error type to Integer
 * count, sets the status from it and rebuilds the icon label, whose tooltip is an ImageToolTip.
 * That tooltip draws the device lines built by setText and one icon-and-message row per error.
 * Events are pulled in pages by a background SwingWorker into evtList, which the EvtPane made in
 * jbInit also holds. The tooltip painter and the view-events action share evtIdx, and painting
 * unseen events starts a fetch.
 */
package centrally;

import autoraidclass.AgentException;
import autoraidclass.DeviceEntry;
import autoraidclass.event.Event;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.plaf.metal.MetalToolTipUI;

import tool.SwingWorker;

/**
 * Listens only to myIconLabel, which is registered again each time setErrInfo builds a new one.
 */
public class DevicePanel
    extends JPanel implements MouseListener, SetTextCall {

  DeviceEntry device = null;
  RootAgentHandler handler = null;
  /**
   * Last value given to setStatus; setErrInfo's icon switch reads it right after setting it.
   */
  int status = RootAgentHandler.STATUS_READY;
  /**
   * Every valid event fetched so far, in arrival order. jbInit hands the same list to evtPane, and
   * view-events starts a fetch only while it is empty.
   */
  LinkedList evtList = new LinkedList();
  /**
   * Highest event index seen in any batch, invalid events included. Each request asks from
   * getIndex + 1, so the starting 0 asks from index 1.
   */
  int getIndex = 0;
  boolean fetching = false;
  MainFrame mFrame = null;

  /**
   * The order matters: index i is the image the tooltip painter draws for an error type. Type 201
   * draws index 0, 210 draws index 8, and the new-events row draws index 9.
   */
  String[] m_errs = {"icon_channel", "icon_disk", "icon_ld", "icon_fan",
      "icon_power", "icon_temperature", "icon_voltage", "icon_redundant",
      "icon_battery", "icon_event"};

  Image[] m_errIcons, m_errImages;
  JPopupMenu pmnu = new JPopupMenu();

  JLabel myIcon = null;
  JLabel myIconLabel = null;
  JLabel myLabel = null;
  EvtPane evtPane = null;

  //variables' declarations of layout components
    GridBagLayout gblayThis = new GridBagLayout();
  JPanel panComponent = new JPanel();
  FlowLayout flayComponent = new FlowLayout(FlowLayout.LEFT, 5, 5);
  String strLabel = "";
  String shortStrLabel = "";
  /**
   * Keys and values are Integer. setErrInfo replaces the whole map, and it is read when a tooltip
   * is created and when events are viewed.
   */
  public HashMap errInforMap = new HashMap();
  /**
   * Lines drawn at the top of the tooltip. The same list object goes to each tooltip UI, so
   * setText clears and refills it instead of replacing it.
   */
  ArrayList devInfor = new ArrayList();


  /**
   * Event count already treated as seen; the tooltip reports the map's count minus this.
   */
  int evtIdx = 0;

  /**
   * jbInit must run before setText, because it creates myLabel, which setText writes. Any
   * exception is printed and swallowed, which can leave the panel partly built.
   */
  DevicePanel(MainFrame mFrame, DeviceEntry device, RootAgentHandler handler) {
    this.mFrame = mFrame;
    this.device = device;
    this.handler = handler;

    try {
      initValues();
      jbInit();
      setText();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Passes the main frame and this panel's device to a new ConnectDialog.
   */
  void actionPerformed_MnuConnect(ActionEvent e) {
    new ConnectDialog(mFrame, device);
  }

  /**
   * evtPane is shown at once; a fetch started here fills it later through notify, batch by batch.
   */
  void actionPerformed_MnuViewEvent(ActionEvent e) {
    if (evtList.size() == 0)
      getAllEvents();
    // Key 209 of errInforMap is the count shown as new events, absent when there are none.
    // Storing the count in evtIdx marks those events as seen, so the tooltip stops reporting them.
    if (errInforMap.get(new Integer(209)) != null)
      evtIdx = ( (Integer) errInforMap.get(new Integer(209))).intValue();
    evtPane.show();
  }

  /**
   * Returns immediately; the pages are read on a worker thread.
   */
  public void getAllEvents() {
    // One fetch at a time, else two would ask for the same batch. Set and cleared on the event
    // dispatch thread.
    if (fetching)
      return;
    fetching = true;
    // Pages until the handler returns an empty batch, adding each page to evtList and passing it
    // to evtPane.
    final SwingWorker worker = new SwingWorker() {
      public Object construct() {
        try {
          LinkedList evtGet = new LinkedList();
          Event evt = null;
          if (evtPane != null) {
            evtPane.setTitle(mFrame.getProperty("EvtPaneTitleGetting"));
          }
          do {
            evtGet.clear();
            // Example: after a batch holding indices 1 to 50, getIndex is 50, so the next request
            // asks from 51.
            handler.getEvents(device.uid, getIndex + 1, evtGet);
            System.err.println("get evt " + getIndex + ", " + evtGet.size());
            for (int i = 0; i < evtGet.size(); i++) {
              evt = (Event) evtGet.get(i);
              // getIndex advances even for events that fail isValid, so those are not requested
              // again, and they are not kept either.
              if (getIndex < evt.index)
                getIndex = (int) evt.index;
              if (evt.isValid())
                evtList.add(evt);
            }
            if (evtPane != null) {
              // Fills the #IP# and #UID# placeholders of the title property with the device's IP
              // and decimal uid.
              evtPane.setTitle(mFrame.getProperty("EvtPaneTitle").replaceAll(
                  "#IP#", device.ip).
                               replaceAll("#UID#",
                                          Integer.toString(device.uid)));
              evtPane.setDevice(device);
              evtPane.notify(evtGet);
            }
            // Waits 500 ms between pages; an interrupt ends the loop early, keeping what was
            // already fetched.
            try {
              Thread.sleep(500);
            }
            catch (InterruptedException ex) {
              break;
            }
            System.out.println("event size " + evtGet.size());
          }
          while (evtGet.size() > 0);
        }
        catch (AgentException agE) {
          // An AgentException ends this fetch. Events already added stay in evtList, and getIndex
          // keeps its value for the next call.
          agE.printStackTrace();
        }
        return this;
      }

      // Clears the guard after a normal end, an interrupt or an error, so a later call can fetch
      // again.
      public void finished() {
        fetching = false;
      }
    };
    worker.start();
  }

  /**
   * Loads each name in m_errs twice. Tracker ids are 100 + i and 200 + i, so the image for name i
   * sits at index i in both arrays.
   */
  private void getAllImages() {
    m_errIcons = new Image[m_errs.length];
    m_errImages = new Image[m_errs.length];

    MediaTracker mt = new MediaTracker(this);
    for (int i = 0; i < m_errs.length; i++) {
      m_errIcons[i] = mFrame.getImageIcon(m_errs[i]).getImage();
      m_errImages[i] = mFrame.getImageIcon(m_errs[i]).getImage();

      mt.addImage(m_errIcons[i], 100 + i);
      mt.addImage(m_errImages[i], 200 + i);
    }

    try {
      // Blocks until every image has finished loading. An interrupt is printed, and the arrays
      // keep whatever loaded.
      mt.waitForAll();
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  private void initValues() {

  }

  /**
   * Builds the fixed-size panel: myLabel in grid row 0 and myIconLabel in row 1.
   */
  private void jbInit() throws Exception {
    getAllImages();

    String identifier = "<html>";
    identifier += device.modelName.equals("") ?
        mFrame.getProperty("devicePanel_Model") :
        device.modelName;
    identifier += "<br>";
    identifier += device.ip.equals("") ? "IP" : device.ip;
    identifier += "</html>";

    myIconLabel = new JLabel(mFrame.getImageIcon("devicePanel_ctlrGood"));
    myIconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    myIconLabel.setVerticalTextPosition(SwingConstants.TOP);
    // A negative gap pulls any label text 7 pixels toward the icon.
    myIconLabel.setIconTextGap( -7);
    setLayout(gblayThis);
    setBackground(MainFrame.mainBackground);
    setDebugGraphicsOptions(0);
    // Minimum, preferred and maximum are all 107 x 63, so layouts cannot resize the panel.
    setMaximumSize(new Dimension(107, 63));
    setMinimumSize(new Dimension(107, 63));
    setPreferredSize(new Dimension(107, 63));
    myIcon = new JLabel();
    myLabel = new JLabel("");
    myLabel.setMaximumSize(new Dimension(106, 40));
    myLabel.setMinimumSize(new Dimension(106, 40));
    myLabel.setPreferredSize(new Dimension(106, 40));
    myIconLabel.addMouseListener(this);
    panComponent.setLayout(flayComponent);
    panComponent.setBackground(MainFrame.buttonColor);
    flayComponent.setAlignment(FlowLayout.LEFT);
    add(myLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(myIconLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));

    // The pane gets a reference to evtList itself, so events added later are in the list it holds.
    evtPane = new EvtPane(mFrame);
    evtPane.notify(evtList);
  }

  /*
    Updates the status from errInfo and rebuilds the icon label,
    whose tooltip draws the error and device information.
   */
  public void setErrInfo(HashMap errInfo) {

    this.errInforMap = errInfo;
    ImageIcon img = null;
    // Example: {209=5} with evtIdx 5 gives ready, and with evtIdx 3 gives error. {209=5, 202=1}
    // gives error, and {} gives ready.
    if (errInfo.get( (new Integer(209))) != null) {
      int errCount = ( (Integer) errInfo
                      .get( (new Integer(209))));
      // Status is good (STATUS_READY) only when key 209 is the only entry and its count equals
      // evtIdx, or when the map is empty. Any other entry means error (STATUS_DEVICE_ERROR).
      if (errInforMap.size() == 1) {
        if (errCount == evtIdx)
          setStatus(RootAgentHandler.STATUS_READY);
        else
          setStatus(RootAgentHandler.STATUS_DEVICE_ERROR);
      }
      else
        setStatus(RootAgentHandler.STATUS_DEVICE_ERROR);
    }
    else if (errInfo.size() != 0)
      setStatus(RootAgentHandler.STATUS_DEVICE_ERROR);
    else if (errInfo.size() == 0)
      setStatus(RootAgentHandler.STATUS_READY);

    this.panComponent.removeAll();

    switch (status) {
      case RootAgentHandler.STATUS_READY:
        img = mFrame.getImageIcon("devicePanel_ctlrGood");
        break;
      case RootAgentHandler.STATUS_DEVICE_ERROR:
        img = mFrame.getImageIcon("devicePanel_ctlrErr");
        break;
    }
    // The old icon label is dropped and a fresh one built on each call, so its listener and
    // tooltip settings must be set again below.
    this.remove(myIconLabel);
    // createToolTip reads the errInforMap field each time a tip appears, so the tip shows the
    // latest map passed to setErrInfo.
    myIconLabel = new JLabel(img) {
      public JToolTip createToolTip() {
        return new ImageToolTip(DevicePanel.this, errInforMap, devInfor);
      }
    };
    // The shared ToolTipManager sets a 10-second dismiss delay for every tooltip in the
    // application, not only this one.
    ToolTipManager.sharedInstance().setDismissDelay(10000);
    myIconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
    myIconLabel.setVerticalTextPosition(SwingConstants.TOP);
    myIconLabel.setIconTextGap( -7);
    // A non-null tip text makes Swing show a tooltip for the label at all. The custom UI then
    // paints its own content, not this text.
    myIconLabel.setToolTipText(shortStrLabel);
    // Container.add first removes a component from its parent, so re-adding myLabel leaves it once
    // in row 0.
    this.add(myLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(myIconLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // Needed for the new label; without it, hover colouring and the click menu would stop after
    // the first setErrInfo.
    myIconLabel.addMouseListener(this);
    this.revalidate();
    this.repaint();
  }

  /**
   * Only these two values choose an icon; setErrInfo and setText both go through here.
   */
  public void setStatus(int status) {
    this.status = status;
    // Only STATUS_READY (good) and STATUS_DEVICE_ERROR (error) change the icon. Any other value is
    // stored without changing the icon.
    switch (status) {
      case RootAgentHandler.STATUS_READY:
        myIcon.setIcon(mFrame.getImageIcon("devicePanel_ctlrGood"));
        break;
      case RootAgentHandler.STATUS_DEVICE_ERROR:
        myIcon.setIcon(mFrame.getImageIcon("devicePanel_ctlrErr"));
        break;
    }
  }

  /**
   * strLabel and shortStrLabel are appended to, not reset; the constructor calls this once, while
   * both are still empty.
   */
  public void setText() {
    strLabel += "<html>";
    // With no model name the label shows only the IP; otherwise it shows the model name above the
    // IP.
    if (device.modelName.equals(""))
      strLabel += device.ip;
    else {
      strLabel += device.modelName;
      strLabel += "<br>";
      strLabel += device.ip;
    }
    strLabel += "</html>";
    shortStrLabel += ("<html>" + device.modelName + "</html>");
    setStatus(this.status);
    myLabel.setText(strLabel);

    // Three lines (Name, ID, IP) when ctlrName is set, otherwise two (ID, IP).
    devInfor.clear();
    if (!device.ctlrName.equals("")) {
      devInfor.add("Name:" + device.ctlrName);
      // The uid is printed as upper-case hex, e.g. uid 255 gives "ID:FF".
      devInfor.add("ID:" + Integer.toHexString(device.uid).toUpperCase());
      devInfor.add("IP:" + device.ip);
    }
    else {
      devInfor.add("ID:" + Integer.toHexString(device.uid).toUpperCase());
      devInfor.add("IP:" + device.ip);
    }
  }

  /**
   * Sets the same plain tip on the text label, the myIcon label and the panel itself.
   */
  public void setToolTip(String tip) {
    this.myLabel.setToolTipText(tip);
    this.myIcon.setToolTipText(tip);
    this.setToolTipText(tip);
  }

  /**
   * Any click with any button opens the menu.
   */
  public void mouseClicked(MouseEvent e) {
    showPopMenu(e);

  }

  /**
   * Hovering the icon label turns the text label red; leaving it turns it back to black.
   */
  public void mouseEntered(MouseEvent e) {
    myLabel.setForeground(Color.RED);
  }

  public void mouseExited(MouseEvent e) {
    myLabel.setForeground(Color.BLACK);
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  /**
   * Rebuilds both items on each open, so their texts come from the frame's properties at that
   * moment. A second click while the menu is showing is ignored.
   */
  private void showPopMenu(MouseEvent e) {
    if (pmnu.isVisible()) {
      return;
    }
    pmnu.removeAll();
    JMenuItem mnuConnect = new JMenuItem();
    mnuConnect.setText(mFrame.getProperty("devicePanel_menuConnect"));
    pmnu.add(mnuConnect);
    mnuConnect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuConnect(e);
      }
    });

    JMenuItem mnuViewEvent = new JMenuItem();
    mnuViewEvent.setText(mFrame.getProperty("devicePanel_menuViewEvent"));
    pmnu.add(mnuViewEvent);
    mnuViewEvent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_MnuViewEvent(e);
      }
    });

    // Opens at the click point, in the coordinates of the component that was clicked.
    pmnu.show(e.getComponent(), e.getX(), e.getY());
  }

  /**
   * Gives the icon label the full model-and-IP text as its tip.
   */
  public void setDevInfo() {
    myIconLabel.setToolTipText(strLabel);
  }

  /**
   * Paints the device lines and error rows for one tooltip, reading images and evtIdx from the
   * owning panel.
   */
  public static class ImageToolTipUI extends MetalToolTipUI {
    private Image m_image;
    private HashMap errInfo;
    private ArrayList devInfo;
    private final DevicePanel panel;
    String evt = "";

    public ImageToolTipUI(DevicePanel panel, HashMap errInfo,
                          ArrayList devInfo) {
      this.panel = panel;
      this.errInfo = errInfo;
      this.devInfo = devInfo;
    }

    /**
     * Sizes the tip from the longest message and the counts of map entries and device lines.
     */
    public Dimension getPreferredSize(JComponent c) {
      int gap = 8;

      FontMetrics metrics = c.getFontMetrics(c.getFont());
      String maxTipText = "";
      String tmpStr = "";
      Object key;
      int errType;
      int errCount;
      for (Iterator itt = errInfo.keySet().iterator(); itt.hasNext(); ) {
        key = itt.next();
        errType = ( (Integer) key).intValue();
        errCount = ( (Integer) errInfo.get(key)).intValue();
        switch (errType) {
          case 201:
            tmpStr = errCount + " Channels has error";
            // The longest message is chosen by character count, not by pixel width; key 209 has no
            // case here and adds no text.
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 202:
            tmpStr = errCount + " Disks has error";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 203:
            tmpStr = errCount + " LDs has error";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 204:
            tmpStr = errCount + " Fans has error";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 205:
            tmpStr = errCount + " Powers has error";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 206:
            tmpStr = errCount + " Temperature-Sensors has error/exceed limitation";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 207:
            tmpStr = errCount + " Voltage-Sensors has error/exceed limitation";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 208:
            tmpStr = "Redundant had failed";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
          case 210:
            tmpStr = "BBU had failed";
            if (tmpStr.length() > maxTipText.length()) {
              maxTipText = tmpStr;
            }
            break;
        }
      }
      // With no error message, for example when the map holds only key 209, the longest device
      // line sets the width.
      if (maxTipText.length() == 0) {
        maxTipText = "";
        for (int j = 0; j < devInfo.size(); j++) {
          if (devInfo.get(j).toString().length() > maxTipText.length())
            maxTipText = devInfo.get(j).toString();
        }
      }

      int width = 0;
      if (errInfo.size() != 0)
        width = SwingUtilities.computeStringWidth(metrics, maxTipText) + 32 +
            18;
      else
        width = SwingUtilities.computeStringWidth(metrics, maxTipText) + 20;
      // Example: two map entries and three device lines give 8 + 64 + 39 = 111 pixels.
      int height = gap + 32 * errInfo.size() + 13 * devInfo.size();
      return new Dimension(width, height);
    }

    public void paint(Graphics g, JComponent c) {
      int gap = 4;
      int dev_x = 3;
      int dev_y = 15;
      int devIncrement = 15;
      int increment = 30;

      int img_x = 0;
      // Error rows start below the device lines. With three lines, images start at y 49 and
      // message baselines at 66, and each row then moves down 30.
      int img_y = gap + devIncrement * devInfo.size();
      int str_x = 35;
      int str_y = gap + 17 + devIncrement * devInfo.size();
      FontMetrics metrics = c.getFontMetrics(g.getFont());
      // paint message on tip
      g.setColor(c.getForeground());

      // Device lines are drawn from baseline 15 at x 3, 15 pixels apart.
      for (int i = 0; i < devInfo.size(); i++) {
        g.drawString(devInfo.get(i).toString(), dev_x, dev_y);
        dev_y += devIncrement;
      }

      //paint error image and message
      Object key;
      int errType;
      int errCount;
      int total;
      // Rows appear in the map's iteration order, which HashMap does not fix.
      for (Iterator itt = errInfo.keySet().iterator(); itt.hasNext(); ) {
        key = itt.next();
        errType = ( (Integer) key).intValue();
        errCount = ( (Integer) errInfo.get(key)).intValue();
        switch (errType) {
          case 201:
            g.drawImage(panel.m_errImages[0], img_x, img_y, c);
            g.drawString(errCount + " channels has error", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 202:
            g.drawImage(panel.m_errImages[1], img_x, img_y, c);
            g.drawString(errCount + " disks has error", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 203:
            g.drawImage(panel.m_errImages[2], img_x, img_y, c);
            g.drawString(errCount + " LDs has error", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 204:
            g.drawImage(panel.m_errImages[3], img_x, img_y, c);
            g.drawString(errCount + " fans has error", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 205:
            g.drawImage(panel.m_errImages[4], img_x, img_y, c);
            g.drawString(errCount + " powers has error", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 206:
            g.drawImage(panel.m_errImages[5], img_x, img_y, c);
            g.drawString(errCount + " temperature-sensors has error/exceed limitation",
                         str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 207:
            g.drawImage(panel.m_errImages[6], img_x, img_y, c);
            g.drawString(errCount +
                         " voltage-sensors has error/exceed limitation", str_x,
                         str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 208:
            g.drawImage(panel.m_errImages[7], img_x, img_y, c);
            g.drawString("redundant had failed", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 210:
            g.drawImage(panel.m_errImages[8], img_x, img_y, c);
            g.drawString("BBU had failed", str_x, str_y);
            img_y += increment;
            str_y += increment;
            break;
          case 209:
            // Example: a count of 12 with evtIdx 10 draws "Has 2 new events"; when they are equal,
            // no row is drawn.
            total = errCount - panel.evtIdx;
            if (total != 0) {
              evt = "Has " + total + " new events";
              g.drawImage(panel.m_errImages[9], img_x, img_y, c);
              g.drawString(evt, str_x, str_y);
              img_y += increment;
              str_y += increment;
              System.err.println(evt);

              // Each paint that shows new events starts a fetch in the background, unless one runs.
              panel.getAllEvents();
            }
            break;

        }
      }
    }
  }

  /**
   * Tooltip whose look comes entirely from ImageToolTipUI.
   */
  public static class ImageToolTip extends JToolTip {
    private final DevicePanel panel;

    public ImageToolTip(DevicePanel panel, HashMap errInfo, ArrayList devInfor) {

      this.panel = panel;
      // Each tip gets its own UI bound to the map and list passed in when the tip is created.
      setUI(new ImageToolTipUI(panel, errInfo, devInfor));
    }
  }
}
