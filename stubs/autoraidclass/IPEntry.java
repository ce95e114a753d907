// Replacement for the agent library's IPEntry: a root agent's address.
package autoraidclass;

public class IPEntry {
    public String ip;

    public IPEntry(String ip) {
        this.ip = ip;
    }

    public String toString() {
        return ip;
    }
}
