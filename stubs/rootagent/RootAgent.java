// Stand-in for a root agent (the proxy server that watches storage controllers), so that the
// console can be tried here: it serves autoraidclass.Agent on 127.0.0.1 port 58699 from a data
// file that it reads anew for every request (see rootagent.txt for its lines). Controllers that
// addPrimaryIP starts watching are kept in memory only.
// Start: java -cp centrally.jar rootagent.RootAgent FILE
package rootagent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import autoraidclass.AgentException;
import autoraidclass.DeviceEntry;
import autoraidclass.data.ProxyErrInfo;
import autoraidclass.event.Event;

public class RootAgent extends Thread {
    static String file;
    static Set added = Collections.synchronizedSet(new HashSet());
    Socket socket;

    RootAgent(Socket socket) {
        this.socket = socket;
    }

    public static void main(String[] args) throws IOException {
        file = args[0];
        ServerSocket server = new ServerSocket(58699, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("root agent on 127.0.0.1:58699, data " + file);
        for (;;) {
            new RootAgent(server.accept()).start();
        }
    }

    public void run() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            for (;;) {
                Object[] req = (Object[]) in.readObject();
                Object answer;
                try {
                    answer = answer(req);
                } catch (AgentException ex) {
                    answer = ex;
                }
                out.writeObject(answer);
                out.flush();
                out.reset();
            }
        } catch (Exception ex) {
            // the console closed the connection
        }
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }

    static Object answer(Object[] req) throws IOException, AgentException {
        ArrayList ctlrs = new ArrayList(), events = new ArrayList();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        for (String line; (line = reader.readLine()) != null;) {
            String[] f = line.split(";", -1);
            if (f[0].equals("ctlr")) ctlrs.add(f);
            if (f[0].equals("event")) events.add(f);
        }
        reader.close();

        String name = (String) req[0];
        if (name.equals("addPrimaryIP")) {
            for (int i = 0; i < ctlrs.size(); i++) {
                String[] f = (String[]) ctlrs.get(i);
                if (f[1].equals(req[1]) && f[2].equals(req[2].toString()) && !watched(f)) {
                    added.add(f[1] + ":" + f[2]);
                    return null;
                }
            }
            throw new AgentException(1);
        }
        if (name.equals("getEvent")) {
            int seq = ((Integer) req[1]).intValue(), count = ((Integer) req[2]).intValue();
            ArrayList list = new ArrayList();
            for (int i = 0; i < events.size(); i++) {
                String[] f = (String[]) events.get(i);
                if (f[1].equals(req[3].toString()) && Long.parseLong(f[2]) >= seq) {
                    Event evt = new Event();
                    evt.index = Long.parseLong(f[2]);
                    evt.time = f[3];
                    evt.text = f[4];
                    list.add(evt);
                }
            }
            Collections.sort(list, new Comparator() {
                public int compare(Object a, Object b) {
                    return Long.compare(((Event) a).index, ((Event) b).index);
                }
            });
            return new ArrayList(list.subList(0, Math.min(count, list.size())));
        }
        ArrayList devices = new ArrayList();
        ProxyErrInfo errInfo = new ProxyErrInfo();
        for (int i = 0; i < ctlrs.size(); i++) {
            String[] f = (String[]) ctlrs.get(i);
            if (!watched(f)) continue;
            DeviceEntry device = new DeviceEntry();
            device.ip = f[1];
            device.port = Integer.parseInt(f[2]);
            device.uid = Integer.parseInt(f[3]);
            device.modelName = f[4];
            device.ctlrName = f[5];
            devices.add(device);
            HashMap errs = new HashMap();
            String[] counts = f[7].split(",");
            for (int j = 0; j < counts.length; j++) {
                if (counts[j].length() == 0) continue;
                String[] kv = counts[j].split("=");
                errs.put(Integer.valueOf(kv[0]), Integer.valueOf(kv[1]));
            }
            int evtCount = 0;
            for (int j = 0; j < events.size(); j++) {
                if (((String[]) events.get(j))[1].equals(f[3])) evtCount++;
            }
            if (evtCount > 0) errs.put(new Integer(209), new Integer(evtCount));
            errInfo.getErrInfo().put(device, errs);
        }
        return name.equals("getAllDevices") ? (Object) devices : errInfo;
    }

    static boolean watched(String[] f) {
        return f[6].equals("yes") || added.contains(f[1] + ":" + f[2]);
    }
}
