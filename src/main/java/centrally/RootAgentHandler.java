/*
 * Connects to a root agent at a fixed proxy port and keeps a map of the controllers it reports,
 * with a status for each. It mirrors that map into a RootAgentPanel and into the main frame's tab
 * and status label. connect builds the Agent and calls query, which wakes a background
 * QueryThread. That thread fetches all devices, merges them through setControllers, pushes error
 * info per device to the panel, then pauses until the next query. Notify code 902, or an
 * AgentException of 901 or 902 inside the thread, ends in disconnect, which sets the status to
 * offline and clears the map and the panel.
 */
package centrally;

import autoraidclass.Agent;
import autoraidclass.AgentException;
import autoraidclass.DeviceEntry;
import autoraidclass.IPEntry;
import autoraidclass.NotifyHandler;
import autoraidclass.concurrent.ConcurrentHashMap;
import autoraidclass.concurrent.CopyOnWriteArrayList;
import autoraidclass.data.ProxyErrInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tool.IftThread;

public class RootAgentHandler implements NotifyHandler {

    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_READY = 2;
    public static final int STATUS_QUERYING = 3;
    public static final int STATUS_DEVICE_ERROR = 4;
    public static final int STATUS_NOT_SUPPORT = 5;

    private QueryThread queryThread = null;
    MainFrame mFrame;
    /**
     * Keys are DeviceEntry objects and values are Integer statuses from the constants above; this
     * same map instance is handed to the panel, so the panel reads it and can clear it.
     */
    public ConcurrentHashMap ctlrList = new ConcurrentHashMap(new HashMap());
    public RootAgentPanel agentPanel;
    /**
     * connect acts only from STATUS_OFFLINE, and disconnect acts only from any other status.
     */
    private int myStatus = STATUS_OFFLINE;
    IPEntry ip;
    private Agent rootAgent = null;
    ProxyErrInfo proxyInfo;

    public final static int PROXY_PORT = 58699;

    public RootAgentHandler(MainFrame mFrame, IPEntry ip) {
        this.mFrame = mFrame;
        this.ip = ip;
        agentPanel = new RootAgentPanel(mFrame, this);
        queryThread = new QueryThread(this);
        queryThread.setName("RootAgentHandler-"+ip);
        queryThread.start();
    }

    /**
     * Needs connect to have created rootAgent first.
     */
    public void addController(String ip, int port) throws AgentException {
        rootAgent.addPrimaryIP(ip, port);
    }

    public void connect() {
        if (myStatus == STATUS_OFFLINE) {
            try {
                System.out.println("connecting "+ip);
                // Status is set before the Agent is built, so the tab and label show connecting
                // while it opens; an IOException from the constructor drops the status back to
                // offline.
                setStatus(STATUS_CONNECTING);
                rootAgent = new Agent(ip.ip, PROXY_PORT, (byte) 4, false);
                rootAgent.setNotifyHandler(this);
                // Status is now STATUS_CONNECTING, so query wakes the thread instead of taking its
                // offline branch.
                query();
            } catch (IOException ex) {
                setStatus(STATUS_OFFLINE);
            }
        }
    }

    public void disconnect() {
        if (myStatus != STATUS_OFFLINE) {
            setStatus(STATUS_OFFLINE);
            // Status goes offline first so a later query takes the offline branch; the controller
            // map and the panel's device grid are emptied before the agent is closed.
            ctlrList.clear();
            agentPanel.mainPanel2.removeAll();
            if (rootAgent != null) rootAgent.close();
            System.out.println("disconnect "+ip);
        }
    }

    public void getEvents(int connID, int seq, List events) throws AgentException {
        // Reads up to 1024 events, starting at sequence seq for connection connID, into the
        // caller's list.
        rootAgent.getEvent(seq,1024,events,connID);
    }

    public int getStatus() {
        return myStatus;
    }

    public void notifyCall(int Code, int Type, int Uid, int modID, int sequenceNumber, int argCount, int costTime) {
    }

    public void notifyCall(int Code, int Type, int Uid) {
    	System.err.println("get a notify: Code="+Code+", Tyte="+Type+", Uid="+Uid);
        switch (Code) {
            // agent went offline
            case 902:
                disconnect();
                break;
        }
    }

    public void query() {
        // When offline, or with no thread, every known controller keeps its key but its value
        // becomes STATUS_OFFLINE, so an entry at 1 becomes 0. Otherwise the thread is asked to run
        // another pass. In both cases the panel is then refreshed from the map.
        if (queryThread == null || myStatus == STATUS_OFFLINE) {
        	// mark every known controller as offline
        	Iterator i = ctlrList.keySet().iterator();
        	while(i.hasNext()){
        		DeviceEntry ctlr = (DeviceEntry)i.next();
        		ctlrList.remove(ctlr);
        		ctlrList.put(ctlr,new Integer(STATUS_OFFLINE));
        		
        	}
        } else {
            queryThread.setContinue();
        }
        agentPanel.setControllers(ctlrList);
    }

    public void remove() {
        disconnect();
        mFrame.tpanRootList.remove(agentPanel);
    }

    /**
     * Merges a fresh device list into the map: with map {A,B} and list [B,C], C is added as
     * STATUS_CONNECTING, A is dropped, and B keeps its current status.
     */
    public void setControllers(CopyOnWriteArrayList ctlrs) {
        try{
            for (int i = 0; i < ctlrs.size(); i++) {
                DeviceEntry ctlr = (DeviceEntry) ctlrs.get(i);
                if (!ctlrList.containsKey(ctlr)) {
                    System.out.println("new ctlr "+ctlr.ip);
                    ctlrList.put(ctlr, new Integer(STATUS_CONNECTING));
                }
            }
            // Keys are copied first so removing entries from ctlrList does not disturb the loop
            // over them.
            CopyOnWriteArrayList oldCtlrs = new CopyOnWriteArrayList(ctlrList.keySet());
            for (int i = 0; i < oldCtlrs.size(); i++) {
                DeviceEntry ctlr = (DeviceEntry) oldCtlrs.get(i);
                if (!ctlrs.contains(ctlr)) {
                    System.err.println("remove ctlr "+ctlr.ip);
                    ctlrList.remove(ctlr);
                }
            }
            agentPanel.setControllers(ctlrList);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Keeps the latest error info and hands each device's error map to the panel, which also
     * refreshes every other panel on each call.
     */
    public void setControllersErrInfo(ProxyErrInfo proxyInfo){
    	this.proxyInfo = proxyInfo;
        Iterator it = proxyInfo.getErrInfo().keySet().iterator();
        while (it.hasNext()) {
            DeviceEntry entry = (DeviceEntry) it.next();
            HashMap errInfo = (HashMap)proxyInfo.getErrInfo().get(entry);
            agentPanel.setDevicesStatus(entry, errInfo);
        }
    }

    /**
     * Records the status and updates this IP's tab. It then rewrites the label from a property
     * template, replacing #IP#, and for ready also #NUM# with the number of panels shown.
     * STATUS_DEVICE_ERROR and STATUS_NOT_SUPPORT leave the label unchanged.
     */
    public void setStatus(int status) {
        myStatus = status;
        mFrame.setJTabbedPaneInfo(ip,myStatus);
        switch (status) {
            case STATUS_OFFLINE:
                mFrame.labStatus.setText(mFrame.getProperty("statusConnectFail").replaceAll("#IP#", ip.ip));
                break;
            case STATUS_CONNECTING:
                mFrame.labStatus.setText(mFrame.getProperty("statusConnecting").replaceAll("#IP#", ip.ip));
                break;
            case STATUS_READY:
                mFrame.labStatus.setText(mFrame.getProperty("statusQueried").replaceAll("#IP#", ip.ip).replaceAll("#NUM#", String.valueOf(agentPanel.ctlrPanels.size())));
                break;
            case STATUS_QUERYING:
                mFrame.labStatus.setText(mFrame.getProperty("statusQuerying").replaceAll("#IP#", ip.ip));
                break;
        }
    }

    /**
     * Background worker that runs one query pass whenever it is in the run state and then pauses
     * itself; the handler's query wakes it.
     */
    static class QueryThread extends IftThread {

        private final RootAgentHandler handler;

        QueryThread(RootAgentHandler handler) {
            this.handler = handler;
        }

        public synchronized void run() {

            try {
                System.out.println("query thread start "+hashCode());
                for (;;) {
                    if (status == STATUS_PAUSE) {
                        wait();
                    }
                    if (status == STATUS_STOP) {
                        break ;
                    }
                    if (status == STATUS_RUN) {
                        CopyOnWriteArrayList list = new CopyOnWriteArrayList();
                        try {
                            handler.setStatus(STATUS_QUERYING);
                            ArrayList ctlrs = handler.rootAgent.getAllDevices(0);
                            list.addAll(ctlrs);
                            handler.setControllers(list);
                            // Error info is fetched after setControllers, so panels for newly seen
                            // devices exist before their status is applied.
                            handler.setControllersErrInfo(handler.rootAgent.getDeviceErrInfo(0, 0, 0));
                            handler.setStatus(STATUS_READY);
                        } catch (AgentException ex) {
                            ex.printStackTrace();
                            // send/receive failures mean the agent is gone
                            if (ex.status == 901 ||
                                    ex.status == 902) {
                                System.out.println("agent off line "+handler.ip);
                                handler.disconnect();
                            } else {
                                handler.setStatus(STATUS_READY);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handler.setStatus(STATUS_READY);
                        }
                        // Each pass pauses the loop whether it succeeded or failed, so another
                        // pass runs only after the next query.
                        setPause();
                    }
                }
            } catch (InterruptedException ex) {

            }
        }
    }
}
