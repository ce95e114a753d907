// Replacement for the agent library's AgentException: status 901 when sending to the root agent
// failed, 902 when receiving failed, another one when the root agent refused the request.
package autoraidclass;

public class AgentException extends Exception {
    public int status;

    public AgentException(int status) {
        super("agent status " + status);
        this.status = status;
    }
}
