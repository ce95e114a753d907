// Replacement for the agent library's ConcurrentHashMap: the JDK's one.
package autoraidclass.concurrent;

import java.util.Map;

public class ConcurrentHashMap extends java.util.concurrent.ConcurrentHashMap {
    public ConcurrentHashMap() {
    }

    public ConcurrentHashMap(Map map) {
        super(map);
    }
}
