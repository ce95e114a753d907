// Replacement for the agent library's Agent: talks to a root agent (here the stand-in
// rootagent.RootAgent) over a socket, a request being an Object[] of its name and arguments and
// the answer an object, or the AgentException with which the root agent refused it.
package autoraidclass;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import autoraidclass.data.ProxyErrInfo;

public class Agent {
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private NotifyHandler notifyHandler;

    public Agent(String ip, int port, byte version, boolean useSSL) throws IOException {
        socket = new Socket(ip, port);
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    public void setNotifyHandler(NotifyHandler notifyHandler) {
        this.notifyHandler = notifyHandler;
    }

    public ArrayList getAllDevices(int uid) throws AgentException {
        return (ArrayList) request(new Object[] {"getAllDevices"});
    }

    public ProxyErrInfo getDeviceErrInfo(int uid, int type, int id) throws AgentException {
        return (ProxyErrInfo) request(new Object[] {"getDeviceErrInfo"});
    }

    public void getEvent(int seq, int count, List events, int uid) throws AgentException {
        events.addAll((List) request(new Object[] {"getEvent", new Integer(seq),
                new Integer(count), new Integer(uid)}));
    }

    public void addPrimaryIP(String ip, int port) throws AgentException {
        request(new Object[] {"addPrimaryIP", ip, new Integer(port)});
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }

    private synchronized Object request(Object[] req) throws AgentException {
        Object answer;
        try {
            out.writeObject(req);
            out.flush();
            out.reset();
        } catch (IOException ex) {
            offline();
            throw new AgentException(901);
        }
        try {
            answer = in.readObject();
        } catch (Exception ex) {
            offline();
            throw new AgentException(902);
        }
        if (answer instanceof AgentException) throw (AgentException) answer;
        return answer;
    }

    private void offline() {
        notifyHandler.notifyCall(902, 0, 0);
    }
}
