// Replacement for the agent library's NotifyHandler: Agent calls it with Code 902 when the root
// agent can no longer be reached.
package autoraidclass;

public interface NotifyHandler {
    void notifyCall(int Code, int Type, int Uid);
}
