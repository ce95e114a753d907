// Replacement for the agent library's Event: one event of a controller.
package autoraidclass.event;

import java.io.Serializable;

public class Event implements Serializable {
    public long index;
    public String time = "";
    public String text = "";

    public boolean isValid() {
        return text.length() > 0;
    }
}
