// Replacement for the agent library's ProxyErrInfo: per controller (DeviceEntry), a HashMap of
// error type (Integer, 201-210; 209 is the event count) to count (Integer).
package autoraidclass.data;

import java.io.Serializable;
import java.util.HashMap;

public class ProxyErrInfo implements Serializable {
    private HashMap errInfo = new HashMap();

    public HashMap getErrInfo() {
        return errInfo;
    }
}
