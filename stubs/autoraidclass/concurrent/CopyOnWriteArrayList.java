// Replacement for the agent library's CopyOnWriteArrayList: the JDK's one.
package autoraidclass.concurrent;

import java.util.Collection;

public class CopyOnWriteArrayList extends java.util.concurrent.CopyOnWriteArrayList {
    public CopyOnWriteArrayList() {
    }

    public CopyOnWriteArrayList(Collection c) {
        super(c);
    }
}
