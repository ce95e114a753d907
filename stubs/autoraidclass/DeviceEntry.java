// Replacement for the agent library's DeviceEntry: a controller that a root agent knows, the
// same controller whenever uid and ip are.
package autoraidclass;

import java.io.Serializable;

public class DeviceEntry implements Serializable {
    public int uid;
    public String ip = "";
    public String modelName = "";
    public String ctlrName = "";
    public int deviceID;
    public int port;
    public boolean useSSL;

    public boolean equals(Object o) {
        return o instanceof DeviceEntry && ((DeviceEntry) o).uid == uid
                && ((DeviceEntry) o).ip.equals(ip);
    }

    public int hashCode() {
        return uid * 31 + ip.hashCode();
    }

    public String toString() {
        return modelName + " " + ip;
    }
}
